package com.galsavan.superrecord.other.gles;

import java.nio.FloatBuffer;

/** Vertex and texture coordinates of a shape drawn as a triangle strip. */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;
    private static final float[] RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public enum Prefab {
        FULL_RECTANGLE
    }

    private final FloatBuffer vertexArray;
    private final float[] texCoords;
    private final int vertexCount;
    private final int coordsPerVertex = 2;

    public Drawable2d(Prefab prefab) {
        // FULL_RECTANGLE is the only shape: the whole viewport.
        vertexArray = GlUtil.createFloatBuffer(RECTANGLE_COORDS);
        texCoords = RECTANGLE_TEX_COORDS.clone();
        vertexCount = RECTANGLE_COORDS.length / coordsPerVertex;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    /** A copy of the texture coordinates, in the order of the vertices. */
    public float[] getTexCoords() {
        return texCoords.clone();
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getCoordsPerVertex() {
        return coordsPerVertex;
    }

    public int getVertexStride() {
        return coordsPerVertex * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return 2 * SIZEOF_FLOAT;
    }
}
