package syvario.vmp.utils;

/**
 * Thrown when an action is cancelled.
 */
public final class CancelledException extends Exception {

    /**
     * Fixed so the serialized form stays compatible; change it only when that form changes.
     */
    private static final long serialVersionUID = -6860257239145339790L;

    /**
     * Constructs a {@code CancelledException} with a default detail message.
     */
    public CancelledException()
    {
        // Gives getMessage() a non-null value.
        super("Cancelled");
    }

    /**
     * Constructs a {@code CancelledException} with the detail message specified.
     *
     * @param detailMessage the detail message of the exception
     */
    public CancelledException(String detailMessage)
    {
        super(detailMessage);
    }

    /**
     * Constructs a {@code CancelledException} with the cause specified.
     *
     * @param throwable the cause of the exception
     */
    public CancelledException(Throwable throwable)
    {
        // The detail message becomes the cause's toString(), or null when the cause is null.
        super(throwable);
    }

    /**
     * Constructs a {@code CancelledException} with the detail message and cause specified.
     *
     * @param detailMessage the detail message of the exception
     * @param throwable the cause of the exception or {@code null}
     */
    public CancelledException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

}
