// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a growable byte buffer that a payload is
// written into and read back from.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private ByteBuffer buffer = ByteBuffer.allocate(64);
    private int readerIndex;

    public FriendlyByteBuf writeInt(int value) {
        ensureWritable(4).putInt(value);
        return this;
    }

    public int readInt() {
        int value = buffer.getInt(readerIndex);
        readerIndex += 4;
        return value;
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length goes out as a fixed four-byte int where the game writes a VarInt, so the
        // bytes differ, though a round trip here still matches.
        writeInt(bytes.length);
        ensureWritable(bytes.length).put(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        byte[] bytes = new byte[readInt()];
        buffer.get(readerIndex, bytes);
        readerIndex += bytes.length;
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalArgumentException("The received string is longer than " + maxLength);
        return text;
    }

    private ByteBuffer ensureWritable(int bytes) {
        if (buffer.remaining() < bytes) {
            ByteBuffer larger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes));
            buffer = larger.put(buffer.flip());
        }
        return buffer;
    }
}
