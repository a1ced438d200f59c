package shadow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;

public class LollipopFabImpl extends d_2 {
    public LollipopFabImpl(FloatingActionButton button, n6.b_2 shadowDelegate) {
        super(button, shadowDelegate);
    }

    @Override
    public void g() {
    }

    @Override
    public void n(ColorStateList tint) {
    }

    @Override
    public void r() {
    }

    @Override
    public float c() {
        return this.s.getElevation();
    }

    @Override
    public void d(Rect rect) {
        // When this$0.j is set, the base class computes the padding. Otherwise the rect is
        // negative half the size when q() is false, and zero when it is true.
        if (((FloatingActionButton.b_2) this.t).this$0.j) {
            super.d(rect);
        } else if (!q()) {
            // Integer division truncates toward zero: size 40 gives -20, and 41 also gives -20.
            int sizeDimension = (0 - this.s.getSizeDimension()) / 2;
            rect.set(sizeDimension, sizeDimension, sizeDimension, sizeDimension);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void h() {
        s();
        throw null;
    }

    @Override
    public void i(int[] state) {
        // Only API 21 sets elevation by hand here. Other levels rely on the StateListAnimator
        // built in j.
        if (Build.VERSION.SDK_INT == 21) {
            if (this.s.isEnabled()) {
                this.s.setElevation(this.d);
                // Pressed takes precedence over focused or hovered.
                if (this.s.isPressed()) {
                    this.s.setTranslationZ(this.f);
                } else if (this.s.isFocused() || this.s.isHovered()) {
                    this.s.setTranslationZ(this.e_4);
                } else {
                    this.s.setTranslationZ(0.0f);
                }
            } else {
                this.s.setElevation(0.0f);
                this.s.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public void j(float f, float f2, float f3) {
        // On API 21, refreshing the drawable state makes i recompute the elevation.
        if (Build.VERSION.SDK_INT == 21) {
            this.s.refreshDrawableState();
        } else {
            // States are matched in the order they are added, so the order of these addState calls
            // matters. D comes last and zeroes both values.
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(d_2.y, createElevationAnimator(f, f3));
            stateListAnimator.addState(d_2.z, createElevationAnimator(f, f2));
            stateListAnimator.addState(d_2.A, createElevationAnimator(f, f2));
            stateListAnimator.addState(d_2.B, createElevationAnimator(f, f2));
            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList arrayList = new ArrayList();
            arrayList.add(ObjectAnimator.ofFloat(this.s, "elevation", f).setDuration(0L));
            int i = Build.VERSION.SDK_INT;
            // On API 22 to 24, translationZ first animates to its current value for 100 ms before
            // dropping to 0.
            if (i >= 22 && i <= 24) {
                ImageButton button = this.s;
                arrayList.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, button.getTranslationZ()).setDuration(100L));
            }
            arrayList.add(ObjectAnimator.ofFloat(this.s, View.TRANSLATION_Z, 0.0f).setDuration(100L));
            animatorSet.playSequentially((Animator[]) arrayList.toArray(new Animator[0]));
            animatorSet.setInterpolator(d_2.x);
            stateListAnimator.addState(d_2.C, animatorSet);
            stateListAnimator.addState(d_2.D, createElevationAnimator(0.0f, 0.0f));
            this.s.setStateListAnimator(stateListAnimator);
        }
        if (o()) {
            s();
            throw null;
        }
    }

    @Override
    public boolean o() {
        // This uses the same condition under which d delegates or applies the negative inset.
        return ((FloatingActionButton.b_2) this.t).this$0.j || !q();
    }

    /**
     * Elevation jumps to f at once, while translationZ animates to f2 over 100 ms.
     */
    public final Animator createElevationAnimator(float f, float f2) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this.s, "elevation", f).setDuration(0L)).with(ObjectAnimator.ofFloat(this.s, View.TRANSLATION_Z, f2).setDuration(100L));
        animatorSet.setInterpolator(d_2.x);
        return animatorSet;
    }
}
