/*
 * Registers block types by id and draws their faces. Each constructed Tile stores itself in the
 * static tiles array under its id, so a block id from the level can be turned into a Tile.
 * renderFace writes one textured unit-cube face to the shared Tessellator, taking the atlas cell
 * from textureIndex.
 */
package unnamed;

public final class Tile {
    
    /**
     * Indexed by block id; ids that no Tile registered stay null.
     */
    public static Tile[] tiles = new Tile[256];
    
    /**
     * Built by the public no-argument constructor as id 1 with texture 0. Any later new Tile()
     * replaces this entry in tiles.
     */
    public static final Tile STONE = new Tile();
    public static final Tile GRASS = new Tile(2, 1);

    public final int id;
    private int textureIndex; // index of the tile's texture in the 16x16 texture atlas
    
    private Tile(int id, int textureIndex) {
        this.id = id;
        this.textureIndex = textureIndex;
        // A later Tile with the same id overwrites the earlier one in the table.
        tiles[id] = this;
    }
    
    public Tile() {
        this(1, 0);
    }
    
    /**
     * Air means block id 0; what happens outside the level depends on Level.getBlock.
     */
    public static boolean isAirAt(Level level, int x, int y, int z) {
        return level.getBlock(x, y, z) == 0;
    }

    public static BoundingBox createCube(int x, int y, int z) {
        return new BoundingBox(x, y, z, 1.0F, 1.0F, 1.0F);
    }

    public final void renderFace(int face, int x, int y, int z) {
        Tessellator tessellator = Tessellator.instance;
        // The atlas has 16 cells per row: column is index & 15 and row is index >> 4. Example:
        // index 17 spans u and v from 0.0625 to 0.125.
        float textU = (float)(this.textureIndex & 15) / 16.0F;
        float textV = (float)(this.textureIndex >> 4) / 16.0F;
        float _textU = (float)((this.textureIndex & 15) + 1) / 16.0F;
        float _textV = (float)((this.textureIndex >> 4) + 1) / 16.0F;
        // The block occupies y-1 to y. Face 0 lies in plane y, face 1 in y-1, face 2 in x+1, face
        // 3 in x, face 4 in z+1 and face 5 in z. Any other face number adds no vertices.
        switch (face) {
            case 0:
                tessellator.addVertex((float) x, (float) y, (float) z, textU, textV);
                tessellator.addVertex((float) x, (float) y, (float) (z + 1), _textU, textV);
                tessellator.addVertex((float) (x + 1), (float) y, (float) (z + 1), _textU, _textV);
                tessellator.addVertex((float) (x + 1), (float) y, (float) z, textU, _textV);
                break;
            
            case 1:
                tessellator.addVertex((float) x, (float) (y - 1), (float) z, textU, textV);
                tessellator.addVertex((float) (x + 1), (float) (y - 1), (float) z, _textU, textV);
                tessellator.addVertex((float) (x + 1), (float) (y - 1), (float) (z + 1), _textU, _textV);
                tessellator.addVertex((float) x, (float) (y - 1), (float) (z + 1), textU, _textV);
                break;
            
            case 2:
                tessellator.addVertex((float) (x + 1), (float) (y - 1), (float) z, _textU, _textV);
                tessellator.addVertex((float) (x + 1), (float) y, (float) z, _textU, textV);
                tessellator.addVertex((float) (x + 1), (float) y, (float) (z + 1), textU, textV);
                tessellator.addVertex((float) (x + 1), (float) (y - 1), (float) (z + 1), textU, _textV);
                break;
            
            case 3:
                tessellator.addVertex((float) x, (float) (y - 1), (float) z, textU, _textV);
                tessellator.addVertex((float) x, (float) (y - 1), (float) (z + 1), _textU, _textV);
                tessellator.addVertex((float) x, (float) y, (float) (z + 1), _textU, textV);
                tessellator.addVertex((float) x, (float) y, (float) z, textU, textV);
                break;
            
            case 4:
                tessellator.addVertex((float) x, (float) (y - 1), (float) (z + 1), textU, _textV);
                tessellator.addVertex((float) (x + 1), (float) (y - 1), (float) (z + 1), _textU, _textV);
                tessellator.addVertex((float) (x + 1), (float) y, (float) (z + 1), _textU, textV);
                tessellator.addVertex((float) x, (float) y, (float) (z + 1), textU, textV);
                break;
            
            case 5:
                tessellator.addVertex((float) x, (float) (y - 1), (float) z, _textU, _textV);
                tessellator.addVertex((float) x, (float) y, (float) z, _textU, textV);
                tessellator.addVertex((float) (x + 1), (float) y, (float) z, textU, textV);
                tessellator.addVertex((float) (x + 1), (float) (y - 1), (float) z, textU, _textV);
        }
    }
}
