/*
 * Flatbuffers table for one image frame: a GroupInfo sub-table, unsigned 32-bit width and height,
 * and a byte vector of pixels. getRootAsFrameImages turns a received buffer into a reader.
 * createFrameImages writes one, but the group info and pixel vector must be built first in the
 * same builder and their offsets passed in.
 */
package bravator.fb;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FrameImages extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FrameImages getRootAsFrameImages(ByteBuffer _bb) { return getRootAsFrameImages(_bb, new FrameImages()); }
  /**
   * Sets the caller's buffer to little-endian, the flatbuffers wire order. The root table lies at
   * position() plus the uoffset stored there. Passing obj reuses a reader instead of allocating
   * one.
   */
  public static FrameImages getRootAsFrameImages(ByteBuffer _bb, FrameImages obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FrameImages __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public GroupInfo groupInfo() { return groupInfo(new GroupInfo()); }
  /**
   * Returns null when the field is absent; __indirect follows the stored offset to the sub-table.
   */
  public GroupInfo groupInfo(GroupInfo obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * The uint32 is read as an int and masked, so a stored -1 comes back as 4294967295 rather than
   * negative.
   */
  public long width() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public long height() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  /**
   * j must stay below pixelsLength(). The & 0xFF turns a byte such as -1 into 255, so results
   * range from 0 to 255.
   */
  public int pixels(int j) { int o = __offset(10); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pixelsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

  public static int createFrameImages(FlatBufferBuilder builder,
      int groupInfoOffset,
      long width,
      long height,
      int pixelsOffset) {
    builder.startTable(4);
    FrameImages.addPixels(builder, pixelsOffset);
    FrameImages.addHeight(builder, height);
    FrameImages.addWidth(builder, width);
    FrameImages.addGroupInfo(builder, groupInfoOffset);
    return FrameImages.endFrameImages(builder);
  }

  public static void addGroupInfo(FlatBufferBuilder builder, int groupInfoOffset) { builder.addOffset(0, groupInfoOffset, 0); }
  /**
   * Only the low 32 bits are kept: 4294967296L becomes 0, which equals the default and is left out
   * of the table.
   */
  public static void addWidth(FlatBufferBuilder builder, long width) { builder.addInt(1, (int) width, (int) 0L); }
  public static void addHeight(FlatBufferBuilder builder, long height) { builder.addInt(2, (int) height, (int) 0L); }
  public static void addPixels(FlatBufferBuilder builder, int pixelsOffset) { builder.addOffset(3, pixelsOffset, 0); }
  public static int createPixelsVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int endFrameImages(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
