/*
 * Holds a ParcelFileDescriptor, a size and an integer-to-long map. It also nests a tree node with
 * a mutable child list and an empty marker class.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileDescriptorHolder {

    public static class TreeNode {
        public List<TreeNode> children = new ArrayList<>();

        public List<TreeNode> getChildren() {
            return children;
        }
    }

    public static class EmptyMarker {}

    public final Map<Integer, Long> entries = new ArrayMap<>();

    public ParcelFileDescriptor fileDescriptor;

    public long size;

}
