package cn.garmevio.login.area;

/**
 * The areas a user can live in, as a tree: an area has an id, a name, and its sub-areas (null for
 * a leaf).
 */
public class AreaData {
    public static class AreaInfo {
        public long id;
        public String name;

        public AreaInfo() {
        }

        public AreaInfo(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Area extends AreaInfo {
        public Area[] children;

        public Area() {
        }

        public Area(long id, String name, Area[] children) {
            super(id, name);
            this.children = children;
        }
    }

    /** The area with this id anywhere in the tree; null when there is none. */
    public static Area findArea(Area[] areas, long id) {
        if (areas == null) {
            return null;
        }
        for (Area a : areas) {
            if (a == null) {
                continue;
            }
            if (a.id == id) {
                return a;
            }
            Area found = findArea(a.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names from the top of the tree down to the area with this id; empty when not found. */
    public static String[] findPath(Area[] areas, long id) {
        java.util.ArrayList<String> path = new java.util.ArrayList<>();
        find(areas, id, path);
        return path.toArray(new String[0]);
    }

    private static boolean find(Area[] areas, long id, java.util.ArrayList<String> path) {
        if (areas == null) {
            return false;
        }
        for (Area a : areas) {
            path.add(a.name);
            if (a.id == id || find(a.children, id, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }
}
