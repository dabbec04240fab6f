package com.d.a.a.packet;

/**
 * The packet processing exception.
 */
public class PacketException extends Exception {

    private static final long serialVersionUID = 3257284738459775545L;

    /**
     * The constructor.
     */
    public PacketException() {

    }

    /**
     * The constructor.
     *
     * @param message the message
     */
    public PacketException(String message) {
        super(message);
    }

}
