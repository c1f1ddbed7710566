/*
 * Flatbuffers table of three float fields x, y and z, used as the float vertices of point-cloud
 * frames. Readers view one table inside a ByteBuffer, and the static methods write one into a
 * FlatBufferBuilder.
 */
package bravator.fb;

import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class FloatPCVertexType extends Table {
  /**
   * Fails at compile or link time if the flatbuffers runtime lacks this constant method.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FloatPCVertexType __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable offsets 4, 6 and 8 are fields 0, 1 and 2. __offset gives 0 for a field left out, and
   * then the default 0.0f is returned.
   */
  public float x() { int o = __offset(4); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float y() { int o = __offset(6); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float z() { int o = __offset(8); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }

  public static int createFloatPCVertexType(FlatBufferBuilder builder,
      float x,
      float y,
      float z) {
    // No other table, string or vector may be in progress in this builder, because flatbuffers
    // rejects nested objects.
    builder.startTable(3);
    FloatPCVertexType.addZ(builder, z);
    FloatPCVertexType.addY(builder, y);
    FloatPCVertexType.addX(builder, x);
    return FloatPCVertexType.endFloatPCVertexType(builder);
  }

  /**
   * A value equal to the default 0.0f is not written unless the builder forces defaults; x() reads
   * it back as 0.0f all the same.
   */
  public static void addX(FlatBufferBuilder builder, float x) { builder.addFloat(0, x, 0.0f); }
  public static void addY(FlatBufferBuilder builder, float y) { builder.addFloat(1, y, 0.0f); }
  public static void addZ(FlatBufferBuilder builder, float z) { builder.addFloat(2, z, 0.0f); }
  public static int endFloatPCVertexType(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
