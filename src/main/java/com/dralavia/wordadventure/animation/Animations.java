/*
 * Builds ready-made scene2d action chains that pulse, fade and discard actors. Most leaf actions
 * come from ActionFactory pools and are wrapped with Actions.sequence, parallel, delay and run.
 * Every method except pulse ends its chain with a run action that reports an AnimationEvent. The
 * listener therefore fires only after the visible change is complete. A null listener is accepted
 * and skipped.
 */
package com.dralavia.wordadventure.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class Animations {
	public static Action pulse(){
		ColorAction actionIn = ActionFactory.obtainColor();
		actionIn.setDuration(1f);
		actionIn.setColor(Color.WHITE);
		actionIn.setEndColor(Color.BLUE);
		
		ColorAction actionOut = ActionFactory.obtainColor();
		actionOut.setDuration(1f);
		actionOut.setEndColor(Color.WHITE);
		
		ScaleToAction actionScaleOut = ActionFactory.obtainScaleTo();
		actionScaleOut.setDuration(0.5f);
		actionScaleOut.setScale(0.95f);
		
		ScaleToAction actionScaleIn = ActionFactory.obtainScaleTo();
		actionScaleIn.setDuration(0.5f);
		actionScaleIn.setScale(1f);
		
		// One pulse cycle lasts 1 s: the scale drops to 0.95 over 0.5 s, then returns to 1 over
		// 0.5 s. The repeat wrapper loops it forever, so this action never completes and must be
		// removed from the actor to stop it.
		SequenceAction sequence = ActionFactory.obtainSequence();
		sequence.addAction(actionScaleOut);
		sequence.addAction(actionScaleIn);
		
		RepeatAction action = ActionFactory.obtainRepeat();
		action.setCount(RepeatAction.FOREVER);
		action.setAction(sequence);
		return action;
	}
	
	public static Action fadeOutAfterDelay(final AnimationListener listener){
		DelayAction delay = ActionFactory.obtainDelay();
		delay.setDuration(1f);
		
		AlphaAction alpha = ActionFactory.obtainAlpha();
		alpha.setDuration(0.5f);
		alpha.setAlpha(0f);
		
        // Total run time is 1.5 s: 1 s of waiting, then 0.5 s fading alpha to 0, then the callback
        // with ALPHA_ANIMATION.
        return Actions.sequence(delay, alpha, Actions.run(new Runnable() {
            @Override
            public void run () {
                if (listener != null)
                    listener.onEvent(AnimationEvent.ALPHA_ANIMATION);
            }
        }));
	}
	
	public static Action fadeOut(final AnimationListener listener){
		AlphaAction alpha = ActionFactory.obtainAlpha();
		alpha.setDuration(0.5f);
		alpha.setAlpha(0f);
		
        return Actions.sequence(alpha, Actions.run(new Runnable() {
            @Override
            public void run () {
                if (listener != null)
                    listener.onEvent(AnimationEvent.ALPHA_ANIMATION);
            }
        }));
	}
	
	/**
	 * Same shape as fadeOut but targets alpha 1. It reports the same ALPHA_ANIMATION event, so a
	 * listener cannot tell a fade-in from a fade-out by the event alone.
	 */
	public static Action fadeIn(final AnimationListener listener){
		AlphaAction alpha = ActionFactory.obtainAlpha();
		alpha.setDuration(0.5f);
		alpha.setAlpha(1f);
		
        return Actions.sequence(alpha, Actions.run(new Runnable() {
            @Override
            public void run () {
                if (listener != null)
                    listener.onEvent(AnimationEvent.ALPHA_ANIMATION);
            }
        }));
	}
	
	public static Action throwAway(final AnimationListener listener){
		ColorAction dim = ActionFactory.obtainColor();
		dim.setDuration(0.5f);
		dim.setEndColor(new Color(Color.DARK_GRAY));

        ScaleToAction scale = ActionFactory.obtainScaleTo();
        scale.setScale(0.9f);
        scale.setDuration(0.5f);

        AlphaAction fade = ActionFactory.obtainAlpha();
        fade.setAlpha(0f);
        fade.setDuration(0.5f);
        
        // After a 0.3 s pause, the fade to alpha 0 and the shrink to 0.9 run side by side for 0.5
        // s. The THROW_AWAY_ANIMATION callback therefore fires 0.8 s after the start.
        return Actions.sequence(Actions.delay(0.3f), Actions.parallel(fade, scale), 
        		Actions.run(new Runnable() {
		            @Override
		            public void run () {
		                if (listener != null)
		                    listener.onEvent(AnimationEvent.THROW_AWAY_ANIMATION);
		            }
		        }));
	}
}
