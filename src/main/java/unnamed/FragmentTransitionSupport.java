package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import asav.multishare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts this package's Transition classes to FragmentTransitionImpl. Every Object parameter is
 * cast to Transition, so callers should pass only objects for which canHandle returns true.
 */
@SuppressLint("RestrictedApi")
public class FragmentTransitionSupport extends FragmentTransitionImpl {

    @Override
    public boolean canHandle(Object transition) {
        return transition instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object transition) {
        // Null passes through as null, so an optional transition can be cloned without a check.
        return (transition != null) ? ((Transition) transition).clone() : null;
    }

    @Override
    public Object wrapTransitionInSet(Object transition) {
        // Null gives null rather than an empty set, so callers can still tell that there is no
        // transition.
        if (transition == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.H((Transition) transition);
        return transitionSet;
    }

    /**
     * Rebuilds the set's own target list from scratch. It holds each shared view expanded through
     * bfsAddViewChildren, then nestedTransition. The caller's sharedViews list is changed too.
     */
    @Override
    public void setSharedElementTargets(Object transitionObj, View nestedTransition,
            ArrayList<View> sharedViews) {
        TransitionSet transitionSet = (TransitionSet) transitionObj;
        List<View> views = transitionSet.j;
        // Clearing first stops targets from an earlier call from piling up.
        views.clear();
        int count = sharedViews.size();
        for (int i = 0; i < count; i++) {
            FragmentTransitionImpl.bfsAddViewChildren(views, sharedViews.get(i));
        }
        views.add(nestedTransition);
        // nestedTransition is added here so that addTargets also gives it to child transitions
        // that have no targets.
        sharedViews.add(nestedTransition);
        addTargets(transitionSet, sharedViews);
    }

    /**
     * Acts only when sceneRoot is not already in TransitionManager.c and r8.p holds. A second call
     * for the same root does nothing while the root stays in that list.
     */
    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        Transition transitionClone = (Transition) transition;
        if (!TransitionManager.c.contains(sceneRoot) && r8.p(sceneRoot)) {
            // The root is registered before any other work, which blocks a repeat call for the
            // same root.
            TransitionManager.c.add(sceneRoot);

            // Working on a clone leaves the caller's transition object unchanged.
            Transition transitionClone2 = transitionClone.clone();

            ArrayList<Transition> runningTransitions =
                    TransitionManager.a().getOrDefault(sceneRoot, null);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                // Runs u on each transition already recorded for this root, before the clone is
                // touched. A missing or empty list skips this step.
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.u(sceneRoot);
                }
            }
            if (transitionClone2 != null) {
                transitionClone2.h(sceneRoot, true);
            }
            Scene oldScene = (Scene) sceneRoot.getTag(R.id.transition_current_scene);
            if (oldScene != null) {
                throw null;
            }
            sceneRoot.setTag(R.id.transition_current_scene, null);

            if (transitionClone2 != null) {
                // One listener object is registered for both attach-state changes and pre-draw.
                // Nothing is registered when the clone is null.
                TransitionManager.MultiListener pendingTransition =
                        new TransitionManager.MultiListener(transitionClone2, sceneRoot);
                sceneRoot.addOnAttachStateChangeListener(pendingTransition);
                sceneRoot.getViewTreeObserver().addOnPreDrawListener(pendingTransition);
            }
        }
    }

    @Override
    public void setEpicenter(Object transitionObj, View view) {
        // A null view leaves the transition unchanged. Otherwise the view's on-screen bounds are
        // measured into epicenter.
        if (view != null) {
            final Transition transition = (Transition) transitionObj;
            final Rect epicenter = new Rect();
            getBoundsOnScreen(view, epicenter);
            transition.A(new Transition.EpicenterCallback() {
            });
        }
    }

    @Override
    public void setEpicenter(Object transitionObj, Rect epicenter) {
        // A null transition is ignored.
        if (transitionObj != null) {
            Transition transition = (Transition) transitionObj;
            transition.A(new Transition.EpicenterCallback() {
            });
        }
    }

    /**
     * Recurses through sets. A leaf gets the views only if it has no targets of its own and w
     * returns false, so explicitly targeted transitions are left alone. A null transition is a
     * no-op.
     */
    @Override
    public void addTargets(Object transitionObj, ArrayList<View> views) {
        Transition transition = (Transition) transitionObj;
        if (transition == null) {
            return;
        }
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int numTransitions = set.y.size();
            for (int i = 0; i < numTransitions; i++) {
                Transition child = set.I(i);
                addTargets(child, views);
            }
        } else if (!FragmentTransitionSupport.w(transition)) {
            List<View> targets = transition.j;
            if (FragmentTransitionImpl.isNullOrEmpty(targets)) {
                int numViews = views.size();
                for (int i = 0; i < numViews; i++) {
                    transition.b(views.get(i));
                }
            }
        }
    }

    /**
     * A leaf is changed only when its targets have the same size as oldTargets and contain all of
     * them. In that case newTargets are added first and oldTargets are removed afterwards. A null
     * newTargets only strips oldTargets.
     */
    @Override
    public void replaceTargets(Object transitionObj, ArrayList<View> oldTargets,
            ArrayList<View> newTargets) {
        Transition transition = (Transition) transitionObj;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int numTransitions = set.y.size();
            for (int i = 0; i < numTransitions; i++) {
                Transition child = set.I(i);
                replaceTargets(child, oldTargets, newTargets);
            }
        } else if (!FragmentTransitionSupport.w(transition)) {
            List<View> targets = transition.j;
            if (targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
                int targetCount = newTargets == null ? 0 : newTargets.size();
                for (int i = 0; i < targetCount; i++) {
                    transition.b(newTargets.get(i));
                }
                for (int i = oldTargets.size() - 1; i >= 0; i--) {
                    transition.w(oldTargets.get(i));
                }
            }
        }
    }

    @Override
    public void addTarget(Object transitionObj, View view) {
        if (transitionObj != null) {
            ((Transition) transitionObj).b(view);
        }
    }

    @Override
    public void removeTarget(Object transitionObj, View view) {
        if (transitionObj != null) {
            ((Transition) transitionObj).w(view);
        }
    }

    /**
     * On c, each non-null push, pop or add transition has its views stripped through
     * replaceTargets with null. On e, the listener removes itself.
     */
    @Override
    public void scheduleRemoveTargets(final Object transitionObj, final Object pushObj,
            final ArrayList<View> pushViews, final Object popObj, final ArrayList<View> popViews,
            final Object addObj, final ArrayList<View> addViews) {
        ((Transition) transitionObj).a(new TransitionListenerAdapter() {
            @Override
            public void c(Transition transition) {
                if (pushObj != null) {
                    replaceTargets(pushObj, pushViews, null);
                }
                if (popObj != null) {
                    replaceTargets(popObj, popViews, null);
                }
                if (addObj != null) {
                    replaceTargets(addObj, addViews, null);
                }
            }

            @Override
            public void e(Transition transition) {
                transition.v(this);
            }
        });
    }

    /**
     * On e, the listener unregisters itself, sets hiddenView to GONE and sets every view in
     * toBeHiddenViews to VISIBLE. The other callbacks do nothing.
     */
    @Override
    public void scheduleHideFragmentView(Object overallTransitionObj, final View hiddenView,
            final ArrayList<View> toBeHiddenViews) {
        ((Transition) overallTransitionObj).a(new Transition.TransitionListener() {
            @Override
            public void e(Transition transition) {
                transition.v(this);
                hiddenView.setVisibility(View.GONE);
                int count = toBeHiddenViews.size();
                for (int i = 0; i < count; i++) {
                    toBeHiddenViews.get(i).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(Transition transition) {
            }

            @Override
            public void b(Transition transition) {
            }

            @Override
            public void c(Transition transition) {
            }

            @Override
            public void d(Transition transition) {
            }
        });
    }

    @Override
    public void swapSharedElementTargets(Object transitionObj, ArrayList<View> oldTargets,
            ArrayList<View> newTargets) {
        // The cast needs a TransitionSet; any other Transition throws ClassCastException.
        Transition transition = (TransitionSet) transitionObj;
        if (transition != null) {
            transition.j.clear();
            transition.j.addAll(newTargets);
            // The set's own targets become exactly newTargets. Only children whose targets equal
            // oldTargets are switched.
            replaceTargets(transition, oldTargets, newTargets);
        }
    }

    @Override
    public Object mergeTransitionsTogether(Object transition1, Object transition2, Object transition3) {
        // Null arguments are skipped and the rest are added in order 1, 2, 3. With all three null,
        // an empty set is returned, never null.
        TransitionSet transitionSet = new TransitionSet();
        if (transition1 != null) {
            transitionSet.H((Transition) transition1);
        }
        if (transition2 != null) {
            transitionSet.H((Transition) transition2);
        }
        if (transition3 != null) {
            transitionSet.H((Transition) transition3);
        }
        return transitionSet;
    }

    /**
     * True when transition.i has any entry. addTargets and replaceTargets then leave that leaf
     * untouched.
     */
    public static boolean w(Transition transition) {
        return !FragmentTransitionImpl.isNullOrEmpty(transition.i)
                || !FragmentTransitionImpl.isNullOrEmpty(null)
                || !FragmentTransitionImpl.isNullOrEmpty(null);
    }
}
