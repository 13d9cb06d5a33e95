/*
 * Exposes one mutable static int resource id, view_tree_lifecycle_owner, in this package.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
    public static int view_tree_lifecycle_owner = 2131099745;
}
