/*
 * Collects ObjectAnimators and, on start, plays them all together as one AnimatorSet; the duration
 * and listeners set here apply to that set. Add every animator before calling start, because the
 * list is handed to playTogether only at that point.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

public class AnimatorSetBuilder {
  protected AnimatorSet animatorSet = new AnimatorSet();
  protected ArrayList<Animator> animators = new ArrayList<>();

  public AnimatorSetBuilder() {
    animatorSet = new AnimatorSet();
    animators = new ArrayList<>();
  }

  public void start(){
    animatorSet.playTogether(animators);
    animatorSet.start();
  }

  public void cancel(){
    animatorSet.cancel();
  }

  public void setDuration(long duration){
    animatorSet.setDuration(duration);
  }

  public void addListener(AnimatorSet.AnimatorListener listener){
    animatorSet.addListener(listener);
  }

  public void addAnimator(ObjectAnimator objectAnimator){
    animators.add(objectAnimator);
  }
  
}
