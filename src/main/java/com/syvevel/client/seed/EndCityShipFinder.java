/*
 * Replays end city assembly for one chunk to tell whether a ship piece appears. The constructor
 * seeds one random object and draws the start rotation, build places four start pieces, and
 * createPart grows small towers, fat towers, bridges and buildings by recursing through create.
 * Every branch draws from that one random object, so the number and order of draws decide the
 * layout, and reordering any call changes every later choice. Each piece is a Node built from a
 * template loaded once from the classpath. A branch is dropped when one of its pieces overlaps a
 * piece whose group tag differs from the parent's.
 */
package com.syvevel.client.seed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2919;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

public final class EndCityShipFinder {

    /**
     * createPart rejects any length above this without drawing from random, which ends the
     * recursion; the first small tower starts at 1, so at most eight nested parts exist.
     */
    private static final int PART_DEPTH_LIMIT = 8;

    /**
     * 判定 endSeed 在以 (startChunkX, startChunkZ) 为起点的末地城中是否生成出末地船（{@code ship} 片段）。
     * <p>
     * 拼装逻辑：
     * <ul>
     *   <li>用区块随机数以 (seed, chunkX, chunkZ) 初始化</li>
     *   <li>随机取一个旋转</li>
     *   <li>起点 (chunkX*16+8, 0, chunkZ*16+8)</li>
     *   <li>依次放 4 个起始片段 → 从顶部长出小塔分支</li>
     * </ul>
     * 整个过程依赖随机数的调用次数与顺序，各分支内严格保持 {@code nextXxx} 的调用顺序。
     */
    public static boolean hasShip(long endSeed, int startChunkX, int startChunkZ) {
        // A fresh instance per call starts the random sequence and shipAttempted from the same
        // state, so equal inputs always give the same answer.
        EndCityShipFinder finder = new EndCityShipFinder(endSeed, startChunkX, startChunkZ);
        finder.build();
        // Only a ship from an accepted branch reaches pieces; a rejected branch drops its ship,
        // yet shipAttempted stays set, so no later bridge can place one.
        for (Node n : finder.pieces) if (n.ship) return true;
        return false;
    }

    /**
     * Shared by all branches; each layout choice is the next draw in call order.
     */
    private final Random random;
    /**
     * Rotation of the four start pieces; every branch reuses its parent's rotation, and bridge
     * ends combine it with a side rotation.
     */
    private final class_2470 rotation;
    private final class_2338 origin;

    /**
     * Holds only accepted pieces: build adds the start pieces directly, and createPart appends
     * whole branches once they pass the overlap check.
     */
    private final List<Node> pieces = new ArrayList<>();
    /** 每个实例最多生成一次飞船；每次 hasShip() 新建实例，此字段从 false 开始。 */
    private boolean shipAttempted;

    private EndCityShipFinder(long endSeed, int startChunkX, int startChunkZ) {
        class_2919 r = new class_2919();
        // Seeds from endSeed and the chunk coordinates; the rotation drawn next must be the first
        // draw after this.
        r.method_12663(endSeed, startChunkX, startChunkZ);
        this.random = r;
        this.rotation = class_2470.method_16548(random);
        // Adds 8 to each scaled chunk coordinate at y 0, so chunk (2, -3) gives (40, 0, -40).
        this.origin = new class_2338(startChunkX * 16 + 8, 0, startChunkZ * 16 + 8);
    }

    private void build() {
        // Start pieces skip the overlap check, and each is placed relative to the one before it.
        Node current = add(new Node("base_floor", origin, rotation));
        current = add(createPiece(current, new class_2338(-1, 0, -1), "second_floor_1", rotation));
        current = add(createPiece(current, new class_2338(-1, 4, -1), "third_floor_1", rotation));
        current = add(createPiece(current, new class_2338(-1, 8, -1), "third_roof", rotation));
        // The tower draws its own offset, so none is passed; its result is ignored, so a rejected
        // tower leaves just the four start pieces.
        createPart(Part.SMALL_TOWER, 1, current, null, pieces);
    }

    // -------------------- 分支 --------------------

    private boolean createBuilding(int length, Node last, class_2338 offset, List<Node> out) {
        class_2470 rot = last.rotation;
        Node current = add(out, createPiece(last, offset, "base_floor", rot));
        // 0 gives a single floor with a roof and no growth; 1 and 2 stack two or three floors and
        // then try a small tower one level deeper.
        int r = random.nextInt(3);
        if (r == 0) {
            add(out, createPiece(current, new class_2338(-1, 4, -1), "base_roof", rot));
        } else if (r == 1) {
            current = add(out, createPiece(current, new class_2338(-1, 0, -1), "second_floor_2", rot));
            current = add(out, createPiece(current, new class_2338(-1, 8, -1), "second_roof", rot));
            createPart(Part.SMALL_TOWER, length + 1, current, null, out);
        } else {
            current = add(out, createPiece(current, new class_2338(-1, 0, -1), "second_floor_2", rot));
            current = add(out, createPiece(current, new class_2338(-1, 4, -1), "third_floor_2", rot));
            current = add(out, createPiece(current, new class_2338(-1, 8, -1), "third_roof", rot));
            createPart(Part.SMALL_TOWER, length + 1, current, null, out);
        }
        // Always succeeds; a rejected tower on top does not reject the building.
        return true;
    }

    private boolean createSmallTower(int length, Node last, List<Node> out) {
        class_2470 rot = last.rotation;
        // x offset is drawn first, then z, each 3 or 4, three below the parent.
        class_2338 offset = new class_2338(3 + random.nextInt(2), -3, 3 + random.nextInt(2));
        Node current = add(out, createPiece(last, offset, "tower_base", rot));
        current = add(out, createPiece(current, new class_2338(0, 7, 0), "tower_piece", rot));
        // One chance in three that the first tower piece anchors the bridges; later floors may
        // move the anchor up.
        Node bridgeAnchor = (random.nextInt(3) == 0) ? current : null;
        int floors = 1 + random.nextInt(3);
        for (int i = 0; i < floors; i++) {
            current = add(out, createPiece(current, new class_2338(0, 4, 0), "tower_piece", rot));
            // Because of the &&, no coin is drawn on the last floor, so the last floor never
            // becomes the anchor and exactly floors - 1 booleans are drawn.
            if (i < floors - 1 && random.nextBoolean()) {
                bridgeAnchor = current;
            }
        }
        if (bridgeAnchor != null) {
            // One coin per side in array order; each bridge grows one level deeper, and a rejected
            // bridge does not reject the tower.
            for (Attach b : SMALL_TOWER_BRIDGES) {
                if (random.nextBoolean()) {
                    Node bridge = add(out,
                            createPiece(bridgeAnchor, b.offset, "bridge_end", rot.method_10501(b.rotation)));
                    createPart(Part.BRIDGE_PIECE, length + 1, bridge, null, out);
                }
            }
            add(out, createPiece(current, new class_2338(-1, 4, -1), "tower_top", rot));
        } else {
            // Without bridges the tower goes on into a fat tower, and that result becomes this
            // tower's result with no tower_top added; only at length 7 is it capped instead.
            if (length != 7) {
                return createPart(Part.FAT_TOWER, length + 1, current, null, out);
            }
            add(out, createPiece(current, new class_2338(-1, 4, -1), "tower_top", rot));
        }
        return true;
    }

    private boolean createBridge(int length, Node last, List<Node> out) {
        class_2470 rot = last.rotation;
        // Adds 1 to 4 segments after the first bridge_piece.
        int size = random.nextInt(4) + 1;
        Node current = add(out, createPiece(last, new class_2338(0, 0, -4), "bridge_piece", rot));
        // This tag holds only while the bridge is being built; once the branch returns, createPart
        // sets every piece of it to its group draw.
        current.groupTag = -1;
        // Height step for the next piece: 0 after a flat piece, 4 after either kind of stairs.
        int pitch = 0;
        for (int i = 0; i < size; i++) {
            if (random.nextBoolean()) {
                current = add(out, createPiece(current, new class_2338(0, pitch, -4), "bridge_piece", rot));
                pitch = 0;
            } else {
                // The second coin picks steep stairs (4 long) or gentle stairs (8 long).
                if (random.nextBoolean()) {
                    current = add(out,
                            createPiece(current, new class_2338(0, pitch, -4), "bridge_steep_stairs", rot));
                } else {
                    current = add(out,
                            createPiece(current, new class_2338(0, pitch, -8), "bridge_gentle_stairs", rot));
                }
                pitch = 4;
            }
        }
        // The chance is 1 in (10 - length): 1 in 8 at length 2, 1 in 2 at length 8. The depth
        // limit keeps the bound at 2 or more, and once shipAttempted is set the && skips this
        // draw.
        if (!shipAttempted && random.nextInt(10 - length) == 0) {
            Node ship = createPiece(current,
                    new class_2338(-8 + random.nextInt(8), pitch, -70 + random.nextInt(10)), "ship", rot);
            ship.ship = true;
            add(out, ship);
            shipAttempted = true;
        } else {
            // Without a ship, a building is tried at pitch + 1 and 11 further along z; if it is
            // rejected, the whole bridge is rejected.
            if (!createPart(Part.BUILDING, length + 1, current, new class_2338(-3, pitch + 1, -11), out)) {
                return false;
            }
        }
        // A closing bridge_end comes after the ship or building, at 4 on x and the current pitch,
        // with the rotation combined with field_11464.
        Node tail = add(out,
                createPiece(current, new class_2338(4, pitch, 0), "bridge_end",
                        rot.method_10501(class_2470.field_11464)));
        tail.groupTag = -1;
        return true;
    }

    private boolean createFatTower(int length, Node last, List<Node> out) {
        class_2470 rot = last.rotation;
        Node current = add(out, createPiece(last, new class_2338(-3, 4, -3), "fat_tower_base", rot));
        current = add(out, createPiece(current, new class_2338(0, 4, 0), "fat_tower_middle", rot));
        // i < 2 is tested before the draw, so each pass draws nextInt(3) and stops on 0, but no
        // draw happens once two sections have been added.
        for (int i = 0; i < 2 && random.nextInt(3) != 0; i++) {
            current = add(out, createPiece(current, new class_2338(0, 8, 0), "fat_tower_middle", rot));
            // Each added middle section draws one coin per side, and rejected bridges are ignored.
            for (Attach b : FAT_TOWER_BRIDGES) {
                if (random.nextBoolean()) {
                    Node bridge = add(out,
                            createPiece(current, b.offset, "bridge_end", rot.method_10501(b.rotation)));
                    createPart(Part.BRIDGE_PIECE, length + 1, bridge, null, out);
                }
            }
        }
        // The top is always placed, so a fat tower never fails by itself.
        add(out, createPiece(current, new class_2338(-2, 8, -2), "fat_tower_top", rot));
        return true;
    }

    // -------------------- 碰撞 + 通用 --------------------

    private boolean createPart(Part part, int length, Node last, class_2338 offset, List<Node> out) {
        // Failing here draws nothing, so the random sequence goes on unchanged.
        if (length > PART_DEPTH_LIMIT) return false;
        // Pieces go into a scratch list, so a rejected branch leaves out unchanged; nested
        // branches write into this list.
        List<Node> subs = new ArrayList<>();
        if (!create(part, length, last, offset, subs)) return false;
        // Drawn after the whole branch is built, so the branch's own draws come first.
        int groupTag = random.nextInt();
        for (Node n : subs) {
            n.groupTag = groupTag;
            // Tested against out, not subs, so pieces of one branch may overlap each other; the
            // first overlapping piece in out decides.
            Node collided = overlapping(out, n.box);
            // Overlap is allowed only with a piece that carries the parent's tag.
            if (collided != null && collided.groupTag != last.groupTag) return false;
        }
        out.addAll(subs);
        return true;
    }

    private boolean create(Part part, int length, Node last, class_2338 offset, List<Node> out) {
        return switch (part) {
            case BUILDING -> createBuilding(length, last, offset, out);
            case SMALL_TOWER -> createSmallTower(length, last, out);
            case BRIDGE_PIECE -> createBridge(length, last, out);
            case FAT_TOWER -> createFatTower(length, last, out);
        };
    }

    private Node createPiece(Node parent, class_2338 offset, String name, class_2470 rot) {
        // The child starts at the parent's position with its own rotation; its box is built there
        // and then shifted.
        Node child = new Node(name, parent.pos, rot);
        // Transforms offset with the parent's rotation around field_10980, then subtracts
        // field_10980 transformed with the child's rotation, with field_11302 passed both times.
        class_2338 rotatedOffset = class_3499
                .method_15168(offset, class_2415.field_11302, parent.rotation, class_2338.field_10980)
                .method_10059(class_3499.method_15168(class_2338.field_10980, class_2415.field_11302, rot,
                        class_2338.field_10980));
        // Moving pos and box together keeps the box on the piece's position.
        child.translate(
                rotatedOffset.method_10263(),
                rotatedOffset.method_10264(),
                rotatedOffset.method_10260()
        );
        return child;
    }

    /**
     * Used only for start pieces; branch pieces use the static version so they stay in scratch
     * lists until accepted.
     */
    private Node add(Node n) {
        pieces.add(n);
        return n;
    }

    private static Node add(List<Node> out, Node n) {
        out.add(n);
        return n;
    }

    /**
     * Returns the first piece in list order whose box meets the given box, or null, which is also
     * the result for an empty list.
     */
    private static Node overlapping(List<Node> list, class_3341 box) {
        for (Node n : list) {
            if (n.box.method_14657(box)) return n;
        }
        return null;
    }

    // -------------------- 内部类型 --------------------

    private enum Part { BUILDING, SMALL_TOWER, BRIDGE_PIECE, FAT_TOWER }

    /**
     * A bridge_end placement on one side of a tower: its rotation is combined with the tower's
     * rotation, and its offset is from the anchor piece.
     */
    private static final class Attach {
        final class_2470 rotation;
        final class_2338 offset;
        Attach(class_2470 rotation, class_2338 offset) {
            this.rotation = rotation;
            this.offset = offset;
        }
    }

    /**
     * One coin is drawn per entry in this order, so the order is part of the layout.
     */
    private static final Attach[] SMALL_TOWER_BRIDGES = {
            new Attach(class_2470.field_11467, new class_2338(1, -1, 0)),
            new Attach(class_2470.field_11463, new class_2338(6, -1, 1)),
            new Attach(class_2470.field_11465, new class_2338(0, -1, 5)),
            new Attach(class_2470.field_11464, new class_2338(5, -1, 6))
    };

    /**
     * Same four rotations in the same draw order as SMALL_TOWER_BRIDGES, with the offsets used on
     * fat_tower_middle.
     */
    private static final Attach[] FAT_TOWER_BRIDGES = {
            new Attach(class_2470.field_11467, new class_2338(4, -1, 0)),
            new Attach(class_2470.field_11463, new class_2338(12, -1, 4)),
            new Attach(class_2470.field_11465, new class_2338(0, -1, 8)),
            new Attach(class_2470.field_11464, new class_2338(8, -1, 12))
    };

    /**
     * rotation is fixed at creation; pos and box move only through translate; groupTag and ship
     * are set by the branch logic.
     */
    private static final class Node {
        final class_2470 rotation;
        class_2338 pos;
        class_3341 box;
        int groupTag;
        boolean ship;

        Node(String templateName, class_2338 pos, class_2470 rotation) {
            this.rotation = rotation;
            this.pos = pos;
            // Throws IllegalStateException for a name missing from Templates.NAMES.
            class_3499 tpl = Templates.get(templateName);
            class_3492 placement = new class_3492();
            placement.method_15123(rotation);
            // The box comes from the template placed at pos with only the rotation set.
            this.box = tpl.method_16187(placement, pos);
        }

        void translate(int dx, int dy, int dz) {
            this.pos = this.pos.method_10069(dx, dy, dz);
            this.box.method_14661(dx, dy, dz);
        }
    }

    /** 延迟加载 end_city 结构模板。NBT 必须在运行时 classpath 里。 */
    private static final class Templates {
        /**
         * Each name passed to createPiece must be listed here, or get throws.
         */
        private static final String[] NAMES = {
                "base_floor", "base_roof",
                "second_floor_1", "second_floor_2", "second_roof",
                "third_floor_1", "third_floor_2", "third_roof",
                "tower_base", "tower_piece", "tower_top",
                "bridge_piece", "bridge_steep_stairs", "bridge_gentle_stairs", "bridge_end",
                "fat_tower_base", "fat_tower_middle", "fat_tower_top",
                "ship"
        };

        /**
         * Filled when Templates is first used; if a file is missing or unreadable, that
         * initialisation fails with an ExceptionInInitializerError and later uses fail too.
         */
        private static final Map<String, class_3499> MAP = load();

        static class_3499 get(String name) {
            class_3499 tpl = MAP.get(name);
            if (tpl == null) throw new IllegalStateException("未知末地城模板: " + name);
            return tpl;
        }

        private static Map<String, class_3499> load() {
            Map<String, class_3499> map = new HashMap<>();
            for (String name : NAMES) {
                // A leading slash makes getResourceAsStream resolve the path from the classpath
                // root.
                String path = "/data/minecraft/structures/end_city/" + name + ".nbt";
                InputStream in = Templates.class.getResourceAsStream(path);
                if (in == null) {
                    throw new IllegalStateException("类路径上找不到末地城结构文件 " + path
                            + "（需要把游戏 jar 放进 classpath，筛种环境默认满足）");
                }
                // try-with-resources closes the stream whether or not parsing succeeds.
                try (InputStream is = in) {
                    class_2487 tag = class_2507.method_10629(is);
                    class_3499 tpl = new class_3499();
                    tpl.method_15183(tag);
                    map.put(name, tpl);
                } catch (IOException e) {
                    throw new IllegalStateException("读取末地城结构文件失败: " + path, e);
                }
            }
            return map;
        }
    }
}
