/*
 * Flatbuffers table for one profile frame: a GroupInfo sub-table and two double vectors, x and z,
 * holding one value per point at the same index. createFrameProfiles takes offsets from
 * createXVector, createZVector and a GroupInfo, all built beforehand in the same builder.
 * getRootAsFrameProfiles and the accessors read the frame back from a received buffer.
 */
package bravator.fb;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FrameProfiles extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FrameProfiles getRootAsFrameProfiles(ByteBuffer _bb) { return getRootAsFrameProfiles(_bb, new FrameProfiles()); }
  /**
   * Forces little-endian order on the caller's buffer and finds the root table at position() plus
   * the offset stored there.
   */
  public static FrameProfiles getRootAsFrameProfiles(ByteBuffer _bb, FrameProfiles obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FrameProfiles __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public GroupInfo groupInfo() { return groupInfo(new GroupInfo()); }
  public GroupInfo groupInfo(GroupInfo obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Doubles are 8 bytes, so element j sits at the vector start plus j * 8. An absent vector gives
   * 0 for any j, and a present one does not check j against xLength().
   */
  public double x(int j) { int o = __offset(6); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int xLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Nothing here ties zLength() to xLength(); readers that pair x(j) with z(j) rely on the writer
   * giving both arrays the same length.
   */
  public double z(int j) { int o = __offset(8); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int zLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public static int createFrameProfiles(FlatBufferBuilder builder,
      int groupInfoOffset,
      int xOffset,
      int zOffset) {
    builder.startTable(3);
    FrameProfiles.addZ(builder, zOffset);
    FrameProfiles.addX(builder, xOffset);
    FrameProfiles.addGroupInfo(builder, groupInfoOffset);
    return FrameProfiles.endFrameProfiles(builder);
  }

  public static void addGroupInfo(FlatBufferBuilder builder, int groupInfoOffset) { builder.addOffset(0, groupInfoOffset, 0); }
  public static void addX(FlatBufferBuilder builder, int xOffset) { builder.addOffset(1, xOffset, 0); }
  /**
   * Written last to first because the builder prepends. The 8-byte alignment keeps each double
   * aligned in the buffer.
   */
  public static int createXVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void addZ(FlatBufferBuilder builder, int zOffset) { builder.addOffset(2, zOffset, 0); }
  public static int createZVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static int endFrameProfiles(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
