/*
 * Stand-in of the app's REST server (see Backend): an error answer, sent as errorCode (v0) or code (v1).
 */
package stub.backend;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code) {
        super("error " + code);
        this.code = code;
    }
}
