/*
 * Moves keyboard focus through the component list of a FocusOrder, skipping components that cannot
 * take focus, are disabled or hidden, or lie outside the root. When a listed component is a
 * container with its own policy, traversal goes into that container. When the list runs out inside
 * a non-root container, traversal climbs to the enclosing cycle root's policy and continues there.
 * Requests about a component whose nearest cycle root uses a different policy are passed to that
 * policy.
 */
package com.lannefen.imageuploader.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Iterator;
import java.util.List;

public final class ListFocusTraversalPolicy extends FocusTraversalPolicy {
	private FocusOrder focusOrder;

	public ListFocusTraversalPolicy(FocusOrder focusOrder) {
		this.focusOrder = focusOrder;
	}

	/**
	 * Returns the nearest ancestor that is a focus cycle root or a policy provider, or null when
	 * there is none.
	 */
	private static Container findCycleRoot(Component comp) {
		Container parent = comp.getParent();
		while (parent != null
				&& !parent.isFocusCycleRoot()
				&& !parent.isFocusTraversalPolicyProvider()) {
			parent = parent.getParent();
		}
		return parent;
	}

	/**
	 * A nested container using a ListFocusTraversalPolicy counts as acceptable only if at least
	 * one of its own listed components is acceptable, checked recursively. A container with any
	 * other policy is accepted as it is.
	 */
	private boolean isAcceptable(Component comp, Container root) {
		if (comp == null || !comp.isFocusable() || !comp.isEnabled() || !comp.isVisible() || !root.isAncestorOf(comp))
			return false;
		final FocusTraversalPolicy policy = getPolicyOf(comp);
		if (policy == null)
			return true;
		if (policy instanceof ListFocusTraversalPolicy) {
			for (final Iterator it = ((ListFocusTraversalPolicy) policy).focusOrder.getComponents().iterator(); it
					.hasNext();) {
				final Component control = (Component) it.next();
				if (isAcceptable(control, root))
					return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public final Component getComponentAfter(Container root,
			Component aComponent) {
		// A null cycle root means aComponent is not inside any traversal container, so there is no
		// next component.
		final Container parent = findCycleRoot(aComponent);
		if (parent == null)
			return null;
		final FocusTraversalPolicy policy = parent.getFocusTraversalPolicy();
		if (this != policy)
			return policy.getComponentAfter(root, aComponent);
		// A component that is not in the list falls back to the default component.
		final List subList = focusOrder.getComponents();
		final int start = subList.indexOf(aComponent);
		if (start < 0)
			return getDefaultComponent(root);
		int i = start + 1;
		// Wraps around once when the parent is a focus cycle root
		for (int j = 0;;) {
			// Example: with 4 components, starting from index 3 inside a cycle root, i becomes 4
			// and wraps to 0. Setting j blocks a second wrap, so if no component is acceptable the
			// loop ends with i past the end.
			if (parent.isFocusCycleRoot() && i >= subList.size() && j == 0) {
				i %= subList.size();
				++j;
			}
			if (i >= subList.size() || isAcceptable((Component) subList.get(i), root))
				break;
			++i;
		}
		if (i < subList.size()) {
			final Component control = (Component) subList.get(i);
			final FocusTraversalPolicy subPolicy = getPolicyOf(control);
			// When the chosen control is a container with its own policy, that policy's first
			// component is returned instead of the container itself.
			return (subPolicy != null) ? subPolicy.getFirstComponent(root)
					: control;
		}
		// Running past the end inside a non-root container asks the enclosing cycle root's policy
		// for whatever follows the whole container.
		return (parent != root) ? findCycleRoot(parent).getFocusTraversalPolicy().getComponentAfter(root, parent) : null;
	}

	@Override
	public final Component getComponentBefore(Container root,
			Component aComponent) {
		final Container parent = findCycleRoot(aComponent);
		final FocusTraversalPolicy policy = parent.getFocusTraversalPolicy();
		if (this != policy)
			return policy.getComponentBefore(root, aComponent);
		final List subList = focusOrder.getComponents();
		final int start = subList.indexOf(aComponent);
		if (start < 0)
			return getDefaultComponent(root);
		int i = start - 1;
		// Wraps around once when the parent is a focus cycle root
		for (int j = 0;;) {
			// Mirrors getComponentAfter: from index 0 inside a cycle root, i becomes -1 and wraps
			// once to the last index.
			if (parent.isFocusCycleRoot() && i < 0 && j == 0) {
				i = subList.size() - 1;
				++j;
			}
			if (i < 0 || isAcceptable((Component) subList.get(i), root))
				break;
			--i;
		}
		if (i >= 0) {
			final Component control = (Component) subList.get(i);
			final FocusTraversalPolicy subPolicy = getPolicyOf(control);
			// Moving backwards into a nested container lands on its last component.
			return (subPolicy != null) ? subPolicy.getLastComponent(root)
					: control;
		}
		return (parent != root) ? findCycleRoot(parent).getFocusTraversalPolicy().getComponentBefore(root, parent) : null;
	}

	@Override
	public final Component getDefaultComponent(Container root) {
		// The default is the FocusOrder's current component, or null when that component is not
		// acceptable.
		final Component firstControl = focusOrder.getCurrent();
		final FocusTraversalPolicy policy = getPolicyOf(firstControl);
		if (policy != null)
			return policy.getDefaultComponent(root);
		return (isAcceptable(firstControl, root) ? firstControl : null);
	}

	@Override
	public final Component getLastComponent(Container root) {
		// The list must be non-empty; the same holds for getFirstComponent.
		final Component lastControl = (Component) focusOrder.getComponents()
				.get(focusOrder.getComponents().size() - 1);
		final FocusTraversalPolicy policy = getPolicyOf(lastControl);
		if (policy != null)
			return policy.getLastComponent(root);
		else
			return (isAcceptable(lastControl, root) ? lastControl : getComponentBefore(root, lastControl));
	}

	@Override
	public final Component getFirstComponent(Container root) {
		final Component firstControl = (Component) focusOrder.getComponents()
				.get(0);
		final FocusTraversalPolicy policy = getPolicyOf(firstControl);
		if (policy != null)
			return policy.getFirstComponent(root);
		else
			return (isAcceptable(firstControl, root) ? firstControl
					: getComponentAfter(root, firstControl));
	}

	/**
	 * Only a container that provides a policy or is a focus cycle root has a sub-policy; any other
	 * component yields null.
	 */
	private static FocusTraversalPolicy getPolicyOf(Component comp) {
		FocusTraversalPolicy policy = null;
		if (comp != null && (comp instanceof Container)) {
			Container subRoot = (Container) comp;
			if (subRoot.isFocusTraversalPolicyProvider()
					|| subRoot.isFocusCycleRoot())
				policy = subRoot.getFocusTraversalPolicy();
		}
		return policy;
	}
}
