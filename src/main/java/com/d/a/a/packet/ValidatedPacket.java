package com.d.a.a.packet;

import java.nio.ByteBuffer;

public abstract class ValidatedPacket extends Packet {

    /**
     * The constructor.
     *
     * @param buffer the complete buffer containing this packet
     * @param length the length of this packet
     * @throws PacketException if the packet cannot be read
     */
    public ValidatedPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    protected boolean isValid() {
        return true;
    }

}
