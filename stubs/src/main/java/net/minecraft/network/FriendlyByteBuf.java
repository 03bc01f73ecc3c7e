// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with var-ints and floats.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/**
 * Not a netty ByteBuf: writes go to a byte stream, and reads copy it again whenever its size has
 * changed.
 */
public final class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable = new byte[0];
    private int readIndex;

    /** Seven bits a byte, low bits first, the high bit set while more bytes follow. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift >= 28) {
                throw new IllegalStateException("VarInt too big");
            }
        }
    }

    public FriendlyByteBuf writeFloat(float value) {
        int bits = Float.floatToIntBits(value);
        for (int shift = 24; shift >= 0; shift -= 8) {
            written.write(bits >>> shift);
        }
        return this;
    }

    public float readFloat() {
        int bits = 0;
        for (int i = 0; i < 4; i++) {
            bits = bits << 8 | (readByte() & 0xFF);
        }
        return Float.intBitsToFloat(bits);
    }

    public int readableBytes() {
        return readable().length - readIndex;
    }

    private byte readByte() {
        byte[] bytes = readable();
        if (readIndex >= bytes.length) {
            throw new IndexOutOfBoundsException("No more bytes to read");
        }
        return bytes[readIndex++];
    }

    private byte[] readable() {
        if (readable.length != written.size()) {
            readable = written.toByteArray();
        }
        return readable;
    }
}
