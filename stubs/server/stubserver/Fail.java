package stubserver;

/** A refused call: the server answers the envelope with this code and message (1 = show message, 2 = log in again). */
public final class Fail extends Exception {
    public final int code;

    public Fail(int code, String message) {
        super(message, null, false, false);
        this.code = code;
    }

    public static Fail msg(String message) {
        return new Fail(1, message);
    }
}
