/*
 * Flatbuffers table for one point-cloud frame: a GroupInfo sub-table and three vectors of
 * sub-tables, namely raw Uint16PCVertexType vertices, FloatPCVertexType vertices and MeshIndex
 * triangles. To build one, the vertex and mesh tables are created first. Their offsets are then
 * gathered into vectors with the create*Vector methods, and those vector offsets are passed to
 * createFramePointClouds. Reading goes the other way: each accessor follows a vector's 4-byte
 * offsets to a sub-table, and a vector left out of the buffer reads as length 0.
 */
package bravator.fb;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FramePointClouds extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FramePointClouds getRootAsFramePointClouds(ByteBuffer _bb) { return getRootAsFramePointClouds(_bb, new FramePointClouds()); }
  public static FramePointClouds getRootAsFramePointClouds(ByteBuffer _bb, FramePointClouds obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FramePointClouds __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public GroupInfo groupInfo() { return groupInfo(new GroupInfo()); }
  public GroupInfo groupInfo(GroupInfo obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public Uint16PCVertexType uint16Vertices(int j) { return uint16Vertices(new Uint16PCVertexType(), j); }
  /**
   * Each element is a 4-byte uoffset, hence j * 4, and __indirect follows it to the vertex table.
   * j is not checked against uint16VerticesLength(), and null comes back only when the whole
   * vector is absent. Passing one obj for every j avoids an allocation per vertex, but each call
   * re-points that same object.
   */
  public Uint16PCVertexType uint16Vertices(Uint16PCVertexType obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Gives 0 for an absent vector as well as an empty one, so callers need not test for null first.
   */
  public int uint16VerticesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public FloatPCVertexType floatVertices(int j) { return floatVertices(new FloatPCVertexType(), j); }
  public FloatPCVertexType floatVertices(FloatPCVertexType obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int floatVerticesLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public MeshIndex meshIndices(int j) { return meshIndices(new MeshIndex(), j); }
  public MeshIndex meshIndices(MeshIndex obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int meshIndicesLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

  public static int createFramePointClouds(FlatBufferBuilder builder,
      int groupInfoOffset,
      int uint16VerticesOffset,
      int floatVerticesOffset,
      int meshIndicesOffset) {
    // All four offsets must come from this builder and be finished before startTable. An offset of
    // 0 equals the default and leaves that field out, as for a frame without float vertices or
    // mesh.
    builder.startTable(4);
    FramePointClouds.addMeshIndices(builder, meshIndicesOffset);
    FramePointClouds.addFloatVertices(builder, floatVerticesOffset);
    FramePointClouds.addUint16Vertices(builder, uint16VerticesOffset);
    FramePointClouds.addGroupInfo(builder, groupInfoOffset);
    return FramePointClouds.endFramePointClouds(builder);
  }

  public static void addGroupInfo(FlatBufferBuilder builder, int groupInfoOffset) { builder.addOffset(0, groupInfoOffset, 0); }
  public static void addUint16Vertices(FlatBufferBuilder builder, int uint16VerticesOffset) { builder.addOffset(1, uint16VerticesOffset, 0); }
  /**
   * The builder prepends, so elements are added from last to first to keep data's order: for {a,
   * b, c}, c goes in first and a ends up at index 0. Element size and alignment are both 4, the
   * size of a uoffset.
   */
  public static int createUint16VerticesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addFloatVertices(FlatBufferBuilder builder, int floatVerticesOffset) { builder.addOffset(2, floatVerticesOffset, 0); }
  public static int createFloatVerticesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addMeshIndices(FlatBufferBuilder builder, int meshIndicesOffset) { builder.addOffset(3, meshIndicesOffset, 0); }
  public static int createMeshIndicesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endFramePointClouds(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
