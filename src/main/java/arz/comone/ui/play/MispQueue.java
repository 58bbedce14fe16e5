/*
 * A fixed-capacity FIFO that keeps only the newest items. put, get and clear lock on the inner
 * list, so producer and consumer threads can share it.
 */
package arz.comone.ui.play;

import arz.comone.utils.Llog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 定长队列，超出容量后，丢弃最旧的元素，保持最新的数据
 */
public class MispQueue<E> {
    private Queue<E> data = new LinkedList<>();
    private int size = 0;

    public MispQueue(int size) {
        this.size = size;
    }

    /**
     * 清除数据
     */
    public void clear() {
        Llog.waring("清除队列数据");
        synchronized (data) {
            data.clear();
        }
    }

    /**
     * 存入一帧，超出容量时移除最旧的一帧
     */
    public void put(E frame) {
        synchronized (data) {
            if (frame == null)
                return;
            // Example with capacity 3 holding A, B, C: put(D) polls A, leaving B, C, D. With
            // capacity 0, put polls an empty queue, then offers, so one item is kept.
            if (data.size() < size)
                data.offer(frame);
            else {
                data.poll();
                data.offer(frame);
            }
        }
    }

    /**
     * 取出一帧数据
     */
    public E get() {
        synchronized (data) {
            // Returns null when the queue is empty.
            return data.poll();
        }
    }

    public int getSize() {
        return data.size();
    }
}
