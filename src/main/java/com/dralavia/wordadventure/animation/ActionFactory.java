/*
 * Keeps one static libGDX Pool per scene2d action type and hands out instances through static
 * obtain methods, so animation code can reuse action objects instead of allocating new ones. Each
 * pool's newObject override only builds a fresh action with its no-argument constructor.
 * Pool.obtain calls newObject when no freed instance is waiting. The pools are static, so every
 * caller in the program draws from the same shared set of instances.
 */
package com.dralavia.wordadventure.animation;

import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;

public class ActionFactory {
	/**
	 * Pool subclasses must supply newObject. Each anonymous subclass below does that for its own
	 * action type and nothing more, and keeps the default Pool capacity.
	 */
	private static Pool<MoveToAction> moveToPool = new Pool<MoveToAction>(){

		@Override
		protected MoveToAction newObject() {
			return new MoveToAction();
		}};
		
	private static Pool<MoveByAction> moveByPool = new Pool<MoveByAction>(){

		@Override
		protected MoveByAction newObject() {
			return new MoveByAction();
		}};

	private static Pool<ColorAction> colorPool = new Pool<ColorAction>(){

		@Override
		protected ColorAction newObject() {
			return new ColorAction();
		}};

	private static Pool<ScaleToAction> scaleToPool = new Pool<ScaleToAction>(){

		@Override
		protected ScaleToAction newObject() {
			return new ScaleToAction();
		}};

	private static Pool<ScaleByAction> scaleByPool = new Pool<ScaleByAction>(){

		@Override
		protected ScaleByAction newObject() {
			return new ScaleByAction();
		}};

	private static Pool<SequenceAction> sequencePool = new Pool<SequenceAction>(){

		@Override
		protected SequenceAction newObject() {
			return new SequenceAction();
		}};

	private static Pool<ParallelAction> parallelPool = new Pool<ParallelAction>(){

		@Override
		protected ParallelAction newObject() {
			return new ParallelAction();
		}};

	private static Pool<DelayAction> delayPool = new Pool<DelayAction>(){

		@Override
		protected DelayAction newObject() {
			return new DelayAction();
		}};

	private static Pool<RotateToAction> rotateToPool = new Pool<RotateToAction>(){

		@Override
		protected RotateToAction newObject() {
			return new RotateToAction();
		}};

	private static Pool<RotateByAction> rotateByPool = new Pool<RotateByAction>(){

		@Override
		protected RotateByAction newObject() {
			return new RotateByAction();
		}};

	private static Pool<RepeatAction> repeatPool = new Pool<RepeatAction>(){

		@Override
		protected RepeatAction newObject() {
			return new RepeatAction();
		}};

	private static Pool<AlphaAction> alphaPool = new Pool<AlphaAction>(){

		@Override
		protected AlphaAction newObject() {
			return new AlphaAction();
		}};

	private static Pool<RunnableAction> runnablePool = new Pool<RunnableAction>(){

		@Override
		protected RunnableAction newObject() {
			return new RunnableAction();
		}};
		
		
	/**
	 * Each obtain method returns either an action that was freed back to its pool or a new one. A
	 * freed action was reset by the pool, so callers must set duration, target values and children
	 * before attaching it to an actor.
	 */
	public static MoveToAction obtainMoveTo(){
		return moveToPool.obtain();
	}
	
	public static ScaleToAction obtainScaleTo(){
		return scaleToPool.obtain();
	}
	
	public static ColorAction obtainColor(){
		return colorPool.obtain();
	}
	
	public static SequenceAction obtainSequence(){
		return sequencePool.obtain();
	}
	
	public static DelayAction obtainDelay(){
		return delayPool.obtain();
	}
	
	/**
	 * The pool does not configure the repeat count, so Animations.pulse sets RepeatAction.FOREVER
	 * itself before using this action.
	 */
	public static RepeatAction obtainRepeat(){
		return repeatPool.obtain();
	}
	
	public static AlphaAction obtainAlpha(){
		return alphaPool.obtain();
	}
}
