package unnamed;

import java.util.Stack;

import org.lwjgl.opengl.GL11;

/**
 * Splits the level into 32-wide square chunks on x and z, each spanning the full height, and
 * rebuilds their display lists lazily a few at a time.
 */
public final class LevelRenderer extends Renderer {

    // log2 of the chunk size (32)
    private static int CHUNK_SHIFT = (int) (Math.log(32.0) / Math.log(2.0));
    private Level level;
    /**
     * Chunks waiting for a rebuild; popped last-in first-out, so the most recently queued chunk is
     * rebuilt first.
     */
    public Stack dirtyChunks;
    private Chunk[] chunks;
    private int displayList;

    public LevelRenderer(Level level) {
        this.displayList = GL11.glGenLists(1); // allocates a display list id, freed in dispose
        this.dirtyChunks = new Stack(); // dirty chunks
        this.chunks = new Chunk[0]; // all chunks
        this.level = level; // level to be rendered
        level.disposables.add(this); // add renderer to level
        this.createChunks(); // generates chunks
    }
    
    /**
     * Width and depth are divided with a shift, so any remainder under 32 is dropped and those
     * edge columns never get a chunk; a level narrower than 32 gets an empty array.
     */
    private void createChunks() {
        // set chunk array as an array which has size of (width / 32) * (depth / 32)
        this.chunks = new Chunk[(this.level.width >> CHUNK_SHIFT) * (this.level.depth >> CHUNK_SHIFT)];
        
        // create a new chunk for each chunk position
        for (int i = 0; i < (this.level.depth >> CHUNK_SHIFT); ++i) {
            for (int j = 0; j < (this.level.width >> CHUNK_SHIFT); ++j) {
                Chunk chunk = new Chunk(j << CHUNK_SHIFT, i << CHUNK_SHIFT, this.level);
                // Row-major index: a 64x64 level has 2 chunks per row, so the chunk at x=32, z=32
                // goes to slot 1 + 1*2 = 3.
                this.chunks[j + i * (this.level.width >> CHUNK_SHIFT)] = chunk;
                // Every new chunk starts dirty so its display list is compiled on the first render
                // passes.
                this.dirtyChunks.add(chunk);
            }
        }
    }
    
    @Override
    public final void dispose() {
        Chunk[] chunks = this.chunks;
        int length = chunks.length;

        for (int i = 0; i < length; ++i) {
            // Frees each chunk's display list before the array is dropped, since the GL ids are
            // not released by garbage collection.
            GL11.glDeleteLists(chunks[i].displayList, 1);
        }

        GL11.glDeleteLists(this.displayList, 1);
        this.chunks = new Chunk[0];
        // Pending rebuilds are dropped too, so no chunk from the old array is compiled later.
        this.dirtyChunks.clear();
    }
    
    public final void render(Frustum frustum) {
        // rebuild up to 8 dirty chunks per call
        for (int remaining = 8; !this.dirtyChunks.empty() && remaining-- > 0;) {
            Chunk chunk = (Chunk) this.dirtyChunks.pop();
            int tileCount = 0;
            // Compiling replaces the chunk's previous list contents, so a rebuilt chunk fully
            // overwrites its old geometry.
            GL11.glNewList(chunk.displayList, GL11.GL_COMPILE);
            Tessellator.instance.begin();
            for (int y = 0; y < chunk.level.height; ++y) {
                for (int z = chunk.chunkZ; z < chunk.chunkZ + 32; ++z) {
                    for (int x = chunk.chunkX; x < chunk.chunkX + 32; ++x) {
                        // Block index is x + width * (z + depth * y), so y is the slowest-varying
                        // axis; a block id with no registered tile is skipped.
                        Tile tile = Tile.tiles[chunk.level.blocks[x + chunk.level.width * (z + chunk.level.depth * y)]];
                        if (tile != null) {
                            Level level = chunk.level;
                            Tessellator tessellator = Tessellator.instance;
                            // Faces are emitted only where the neighbour is air, so faces between
                            // two solid blocks are never drawn.
                            if (Tile.isAirAt(level, x, y + 1, z)) {
                                // Top faces use full brightness when lit and half when not; the
                                // sides below use 0.85 and 0.7 so the axes shade differently.
                                if (level.isExposed(x, y, z)) {
                                    tessellator.setColor(1.0F, 1.0F, 1.0F);
                                } else {
                                    tessellator.setColor(0.5F, 0.5F, 0.5F);
                                }

                                tile.renderFace(0, x, y, z);
                            }

                            if (Tile.isAirAt(level, x, y - 1, z)) {
                                // Bottom and side faces test light at the neighbouring air cell
                                // rather than the block itself.
                                if (level.isExposed(x, y - 1, z)) {
                                    tessellator.setColor(1.0F, 1.0F, 1.0F);
                                } else {
                                    tessellator.setColor(0.5F, 0.5F, 0.5F);
                                }

                                tile.renderFace(1, x, y, z);
                            }

                            if (Tile.isAirAt(level, x + 1, y, z)) {
                                if (level.isExposed(x + 1, y, z)) {
                                    tessellator.setColor(0.85F, 0.85F, 0.85F);
                                } else {
                                    tessellator.setColor(0.425F, 0.425F, 0.425F);
                                }

                                tile.renderFace(2, x, y, z);
                            }

                            if (Tile.isAirAt(level, x - 1, y, z)) {
                                if (level.isExposed(x - 1, y, z)) {
                                    tessellator.setColor(0.85F, 0.85F, 0.85F);
                                } else {
                                    tessellator.setColor(0.425F, 0.425F, 0.425F);
                                }

                                tile.renderFace(3, x, y, z);
                            }

                            if (Tile.isAirAt(level, x, y, z + 1)) {
                                if (level.isExposed(x, y, z + 1)) {
                                    tessellator.setColor(0.7F, 0.7F, 0.7F);
                                } else {
                                    tessellator.setColor(0.35F, 0.35F, 0.35F);
                                }

                                tile.renderFace(4, x, y, z);
                            }

                            if (Tile.isAirAt(level, x, y, z - 1)) {
                                if (level.isExposed(x, y, z - 1)) {
                                    tessellator.setColor(0.7F, 0.7F, 0.7F);
                                } else {
                                    tessellator.setColor(0.35F, 0.35F, 0.35F);
                                }

                                tile.renderFace(5, x, y, z);
                            }

                            ++tileCount;
                        }
                    }
                }
            }

            Tessellator.instance.draw();
            GL11.glEndList();
            if (tileCount > 0) {
                // Counts only rebuilds that produced at least one tile; an all-air chunk still
                // gets an empty list compiled.
                ++Chunk.chunkUpdateCount;
            }
        }

        // check if chunks are within the frustum and render them
        Chunk[] chunks = this.chunks;
        for (int i = 0; i < chunks.length; ++i) {
            Chunk chunk = chunks[i];
            BoundingBox box = chunk.box;
            // The box is widened by 32 on every side before testing, so chunks slightly outside
            // the frustum are still drawn.
            float minX = box.minX - 32.0F;
            float minY = box.minY - 32.0F;
            float minZ = box.minZ - 32.0F;
            float maxX = box.maxX + 32.0F;
            float maxY = box.maxY + 32.0F;
            float maxZ = box.maxZ + 32.0F;
            boolean visible = true;

            for (int plane = 0; plane < 6; ++plane) {
                // the chunk is culled when all eight corners of its box lie behind one plane
                if (!(frustum.planes[plane][0] * minX + frustum.planes[plane][1] * minY + frustum.planes[plane][2] * minZ + frustum.planes[plane][3] > 0.0F)
                        && !(frustum.planes[plane][0] * maxX + frustum.planes[plane][1] * minY + frustum.planes[plane][2] * minZ + frustum.planes[plane][3] > 0.0F)
                        && !(frustum.planes[plane][0] * minX + frustum.planes[plane][1] * maxY + frustum.planes[plane][2] * minZ + frustum.planes[plane][3] > 0.0F)
                        && !(frustum.planes[plane][0] * maxX + frustum.planes[plane][1] * maxY + frustum.planes[plane][2] * minZ + frustum.planes[plane][3] > 0.0F)
                        && !(frustum.planes[plane][0] * minX + frustum.planes[plane][1] * minY + frustum.planes[plane][2] * maxZ + frustum.planes[plane][3] > 0.0F)
                        && !(frustum.planes[plane][0] * maxX + frustum.planes[plane][1] * minY + frustum.planes[plane][2] * maxZ + frustum.planes[plane][3] > 0.0F)
                        && !(frustum.planes[plane][0] * minX + frustum.planes[plane][1] * maxY + frustum.planes[plane][2] * maxZ + frustum.planes[plane][3] > 0.0F)
                        && !(frustum.planes[plane][0] * maxX + frustum.planes[plane][1] * maxY + frustum.planes[plane][2] * maxZ + frustum.planes[plane][3] > 0.0F)) {
                    visible = false;
                    break;
                }
            }

            if (visible) {
                // Chunks not yet rebuilt are still called here and draw whatever their list
                // currently holds.
                GL11.glCallList(chunk.displayList);
            }
        }
    }
}
