/*
 * Reads and writes a FlatBuffers table of three unsigned 32-bit indices, index0 to index2. A
 * reader gets a view from getRootAsMeshIndex or Vector.get and reads fields from the shared
 * ByteBuffer, getting 0 for a field never written. A writer calls createMeshIndex, or
 * startMeshIndex, the add methods and endMeshIndex in that order on one builder.
 */
package bravator.fb;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class MeshIndex extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static MeshIndex getRootAsMeshIndex(ByteBuffer _bb) { return getRootAsMeshIndex(_bb, new MeshIndex()); }
  public static MeshIndex getRootAsMeshIndex(ByteBuffer _bb, MeshIndex obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public MeshIndex __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Java has no unsigned int, so the signed value is widened and masked. Stored bits 0xFFFFFFFF
   * read as -1 and return 4294967295.
   */
  public long index0() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public long index1() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public long index2() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }

  public static int createMeshIndex(FlatBufferBuilder builder,
      long index0,
      long index1,
      long index2) {
    builder.startTable(3);
    MeshIndex.addIndex2(builder, index2);
    MeshIndex.addIndex1(builder, index1);
    MeshIndex.addIndex0(builder, index0);
    return MeshIndex.endMeshIndex(builder);
  }

  public static void startMeshIndex(FlatBufferBuilder builder) { builder.startTable(3); }
  /**
   * The cast keeps only the low 32 bits, so 4294967295 is stored as -1 and reads back unchanged,
   * while larger values lose their upper bits. A value of 0 equals the default and is left out
   * unless the builder forces defaults.
   */
  public static void addIndex0(FlatBufferBuilder builder, long index0) { builder.addInt(0, (int) index0, (int) 0L); }
  public static void addIndex1(FlatBufferBuilder builder, long index1) { builder.addInt(1, (int) index1, (int) 0L); }
  public static void addIndex2(FlatBufferBuilder builder, long index2) { builder.addInt(2, (int) index2, (int) 0L); }
  public static int endMeshIndex(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public MeshIndex get(int j) { return get(new MeshIndex(), j); }
    /**
     * __element locates slot j and __indirect follows its offset to the table. A supplied obj is
     * reused.
     */
    public MeshIndex get(MeshIndex obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
