/*
 * Reads and writes a FlatBuffers table of three unsigned 16-bit coordinates x, y and z. A reader
 * gets a view from getRootAsUint16PCVertexType or Vector.get and reads each coordinate from the
 * shared ByteBuffer, getting 0 for one never written. A writer uses createUint16PCVertexType, or
 * the start, add and end methods in that order on one builder.
 */
package bravator.fb;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class Uint16PCVertexType extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static Uint16PCVertexType getRootAsUint16PCVertexType(ByteBuffer _bb) { return getRootAsUint16PCVertexType(_bb, new Uint16PCVertexType()); }
  public static Uint16PCVertexType getRootAsUint16PCVertexType(ByteBuffer _bb, Uint16PCVertexType obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Uint16PCVertexType __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The short is masked with 0xFFFF to give 0 to 65535, so a stored -1 returns 65535.
   */
  public int x() { int o = __offset(4); return o != 0 ? (int)bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public int y() { int o = __offset(6); return o != 0 ? (int)bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public int z() { int o = __offset(8); return o != 0 ? (int)bb.getShort(o + bb_pos) & 0xFFFF : 0; }

  public static int createUint16PCVertexType(FlatBufferBuilder builder,
      int x,
      int y,
      int z) {
    builder.startTable(3);
    Uint16PCVertexType.addZ(builder, z);
    Uint16PCVertexType.addY(builder, y);
    Uint16PCVertexType.addX(builder, x);
    return Uint16PCVertexType.endUint16PCVertexType(builder);
  }

  public static void startUint16PCVertexType(FlatBufferBuilder builder) { builder.startTable(3); }
  /**
   * Casting to short keeps the low 16 bits, so 70000 is stored and read back as 4464. A value of 0
   * matches the default and is left out of the table.
   */
  public static void addX(FlatBufferBuilder builder, int x) { builder.addShort(0, (short) x, (short) 0); }
  public static void addY(FlatBufferBuilder builder, int y) { builder.addShort(1, (short) y, (short) 0); }
  public static void addZ(FlatBufferBuilder builder, int z) { builder.addShort(2, (short) z, (short) 0); }
  public static int endUint16PCVertexType(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Uint16PCVertexType get(int j) { return get(new Uint16PCVertexType(), j); }
    /**
     * __element locates slot j and __indirect follows its offset to the table. Passing obj reuses
     * one view instead of allocating per element.
     */
    public Uint16PCVertexType get(Uint16PCVertexType obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
