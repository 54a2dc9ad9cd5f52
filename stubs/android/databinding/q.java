/*
 * Stand-in for the data-binding library's base class, which no registry serves: the members
 * ActivityMainBinding calls, with bindings run at once rather than on the next frame.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class q {

	protected q(View root, int localFieldCount) {
	}

	/**
	 * Maps the views under root to their slots: a view tagged "layout/name_N" or "binding_N" goes
	 * to slot N, any other to the slot viewsWithIds gives its id.
	 */
	protected static Object[] a(View root, int numBindings, z includes, SparseIntArray viewsWithIds) {
		Object[] bindings = new Object[numBindings];
		mapBindings(root, bindings, viewsWithIds);
		return bindings;
	}

	private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
		String tag = view.getTag() instanceof String ? (String) view.getTag() : "";
		int slot = tag.startsWith("layout/") || tag.startsWith("binding_")
				? Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1))
				: viewsWithIds.get(view.getId(), -1);
		if (slot >= 0) bindings[slot] = view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				mapBindings(group.getChildAt(i), bindings, viewsWithIds);
			}
		}
	}

	/** Tags the root with its binding. */
	protected void a(View root) {
		root.setTag(this);
	}

	/** Whether bindings are pending. */
	public abstract boolean c();

	/** Runs the bindings. */
	protected abstract void b();

	/** Rebinds now. */
	protected void f() {
		b();
	}
}
