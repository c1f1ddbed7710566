/*
 * Reads and writes a FlatBuffers table holding a GUID string, an unsigned byte sequence type and a
 * 64-bit sequence index. Readers get a view over a shared ByteBuffer from getRootAsGroupInfo or
 * Vector.get and read each field on demand. Writers finish the GUID string first, then call
 * createGroupInfo, or run the start, add and end methods in that order on the same builder.
 */
package bravator.fb;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class GroupInfo extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static GroupInfo getRootAsGroupInfo(ByteBuffer _bb) { return getRootAsGroupInfo(_bb, new GroupInfo()); }
  /**
   * The buffer is switched to little-endian, and the int at its current position is read as the
   * offset from there to the root table.
   */
  public static GroupInfo getRootAsGroupInfo(ByteBuffer _bb, GroupInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public GroupInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The field is chosen by vtable offset 4 + 2 × field id, so offset 4 is field 0. __offset gives
   * 0 for a field that was never written, and null comes back.
   */
  public String groupGuid() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer groupGuidAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer groupGuidInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * The 0xFF mask reads the byte as unsigned, so a stored -1 yields 255.
   */
  public int sequenceType() { int o = __offset(6); return o != 0 ? (int)bb.get(o + bb_pos) & 0xFF : 0; }
  public long sequenceIndex() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createGroupInfo(FlatBufferBuilder builder,
      int groupGuidOffset,
      int sequenceType,
      long sequenceIndex) {
    builder.startTable(3);
    // The 8-byte field goes in first, then the 4-byte offset, then the byte, which keeps alignment
    // padding low.
    GroupInfo.addSequenceIndex(builder, sequenceIndex);
    GroupInfo.addGroupGuid(builder, groupGuidOffset);
    GroupInfo.addSequenceType(builder, sequenceType);
    return GroupInfo.endGroupInfo(builder);
  }

  public static void startGroupInfo(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addGroupGuid(FlatBufferBuilder builder, int groupGuidOffset) { builder.addOffset(0, groupGuidOffset, 0); }
  public static void addSequenceType(FlatBufferBuilder builder, int sequenceType) { builder.addByte(1, (byte) sequenceType, (byte) 0); }
  public static void addSequenceIndex(FlatBufferBuilder builder, long sequenceIndex) { builder.addLong(2, sequenceIndex, 0L); }
  public static int endGroupInfo(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public GroupInfo get(int j) { return get(new GroupInfo(), j); }
    /**
     * __element finds slot j and __indirect follows the offset stored there to the table. Passing
     * obj reuses one view instead of allocating a new one per element.
     */
    public GroupInfo get(GroupInfo obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
