/*
 * Callback interface taking a direction, a distance and a velocity.
 */
package arz.comone.p2pcry.meye.function;

public interface OnDragEdgeListener {

    void onDragEdge(int direction, int distance, long velocity);
}
