/*
 * Maps a byte code to a pair of slide animation resources, one for the view coming in and one for
 * the view going out, and applies the pair in one of two ways. setViewGroupAnimation attaches the
 * pair straight to two views and swaps their visibility. setViewFlipperAnimation adds both views
 * to the activity's ViewFlipper with id details, sets the pair as the flipper's in and out
 * animations and moves it on one child. Two further methods ignore the codes and build a pair of
 * Rotate3d animations that turn two views over 1000 ms. Every method is static and acts only on
 * the views and flipper it is given or finds, and the only fields are constants.
 */
package com.torvenia.android.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.torvenia.android.R;

/**
 * Codes 0 to 15 cover each of the 16 pairings of an in side left, right, top or bom with an out
 * side left, right, top or bom. Codes 16 to 47 come in four runs of eight, one run for each in
 * resource push_lefttop_in, push_leftbom_in, push_righttop_in and push_rightbom_in. Each run pairs
 * its in resource with the eight outs top, bom, left, right, lefttop, leftbom, righttop and
 * rightbom, in that order.
 */
public class AllAnimation {
	/**
	 * Each name gives the in part first and the out part second: the first word is the animation
	 * for the entering view and the second the one for the leaving view. For example, code 0 puts
	 * push_right_in on the next view and push_left_out on the current one. Both switches test
	 * these same values, so a code must be one of 0 to 47; any other byte matches no case.
	 */
	public static final byte AnimationType_RightIn_LeftOut = 0;
	public static final byte AnimationType_LeftIn_LeftOut = 1;
	public static final byte AnimationType_RightIn_RightOut = 2;
	public static final byte AnimationType_LeftIn_RightOut = 3;
	public static final byte AnimationType_TopIn_BomOut = 4;
	public static final byte AnimationType_BomIn_TopOut = 5;
	public static final byte AnimationType_TopIn_TopOut = 6;
	public static final byte AnimationType_BomIn_BomOut = 7;
	public static final byte AnimationType_TopIn_LeftOut = 8;
	public static final byte AnimationType_LeftIn_TopOut = 9;
	public static final byte AnimationType_TopIn_RightOut = 10;
	public static final byte AnimationType_RightIn_TopOut = 11;
	public static final byte AnimationType_LeftIn_BomOut = 12;
	public static final byte AnimationType_BomIn_LeftOut = 13;
	public static final byte AnimationType_BomIn_RightOut = 14;
	public static final byte AnimationType_RightIn_BomOut = 15;
	/**
	 * The run base tells the in resource and the offset from 16, 24, 32 or 40 tells the out
	 * resource. For example, 37 is 32 + 5, so it pairs push_righttop_in with the sixth out in the
	 * order, push_leftbom_out. Codes 0 to 15 never pair with the two-word outs, and the two-word
	 * ins appear only from 16 on.
	 */
	public static final byte AnimationType_LeftTopIn_TopOut = 16;
	public static final byte AnimationType_LeftTopIn_BomOut = 17;
	public static final byte AnimationType_LeftTopIn_LeftOut = 18;
	public static final byte AnimationType_LeftTopIn_RightOut = 19;
	public static final byte AnimationType_LeftTopIn_LeftTopOut = 20;
	public static final byte AnimationType_LeftTopIn_LeftBomOut = 21;
	public static final byte AnimationType_LeftTopIn_RightTopOut = 22;
	public static final byte AnimationType_LeftTopIn_RightBomOut = 23;
	public static final byte AnimationType_LeftBomIn_TopOut = 24;
	public static final byte AnimationType_LeftBomIn_BomOut = 25;
	public static final byte AnimationType_LeftBomIn_LeftOut = 26;
	public static final byte AnimationType_LeftBomIn_RightOut = 27;
	public static final byte AnimationType_LeftBomIn_LeftTopOut = 28;
	public static final byte AnimationType_LeftBomIn_LeftBomOut = 29;
	public static final byte AnimationType_LeftBomIn_RightTopOut = 30;
	public static final byte AnimationType_LeftBomIn_RightBomOut = 31;
	public static final byte AnimationType_RightTopIn_TopOut = 32;
	public static final byte AnimationType_RightTopIn_BomOut = 33;
	public static final byte AnimationType_RightTopIn_LeftOut = 34;
	public static final byte AnimationType_RightTopIn_RightOut = 35;
	public static final byte AnimationType_RightTopIn_LeftTopOut = 36;
	public static final byte AnimationType_RightTopIn_LeftBomOut = 37;
	public static final byte AnimationType_RightTopIn_RightTopOut = 38;
	public static final byte AnimationType_RightTopIn_RightBomOut = 39;
	public static final byte AnimationType_RightBomIn_TopOut = 40;
	public static final byte AnimationType_RightBomIn_BomOut = 41;
	public static final byte AnimationType_RightBomIn_LeftOut = 42;
	public static final byte AnimationType_RightBomIn_RightOut = 43;
	public static final byte AnimationType_RightBomIn_LeftTopOut = 44;
	public static final byte AnimationType_RightBomIn_LeftBomOut = 45;
	public static final byte AnimationType_RightBomIn_RightTopOut = 46;
	public static final byte AnimationType_RightBomIn_RightBomOut = 47;

	/**
	 * Attaches the code's out animation to currentView and its in animation to nextView, then
	 * shows nextView and hides currentView with GONE. Every case repeats these same four steps and
	 * differs only in the two resource ids. View.setAnimation only attaches an animation; unlike
	 * startAnimation it does not invalidate the view to start it at once. A code outside 0 to 47
	 * matches no case and leaves both views, their animations and their visibility untouched.
	 */
	public static final void setViewGroupAnimation(Context context,
			View currentView, View nextView, byte animationType) {
		// Both arguments must be ViewGroup instances, or these casts throw ClassCastException
		// before any animation is set. Only View methods are called on the results.
		ViewGroup mCurrentView = (ViewGroup) currentView;
		ViewGroup mNextView = (ViewGroup) nextView;
		// Each case loads new Animation objects with AnimationUtils.loadAnimation, so the two
		// views never share an instance and each call gets fresh ones.
		switch (animationType) {
		case AnimationType_RightIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			// nextView is made VISIBLE before its in animation is attached. currentView is set
			// GONE only after its out animation is attached, and as GONE it also stops taking
			// layout space.
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		// Codes 1, 2, 6 and 7 pair in and out resources named for the same side. Codes 0, 3, 4 and
		// 5 pair opposite sides: left with right, or top with bom.
		case AnimationType_LeftIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_RightIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_LeftIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_TopIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_BomIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_TopIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_BomIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		// Codes 8 to 15 each pair one of left or right with one of top or bom. Code 8, for
		// example, gives the next view push_top_in and the current view push_left_out.
		case AnimationType_TopIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_LeftIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_TopIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_RightIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_LeftIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_BomIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_BomIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_in));
			mCurrentView.setVisibility(View.GONE);
			break;
		case AnimationType_RightIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		// This is the run for push_lefttop_in, codes 16 to 23. The in resource stays fixed while
		// the out resource steps through top, bom, left, right, lefttop, leftbom, righttop and
		// rightbom.
		case AnimationType_LeftTopIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftTopIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftTopIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftTopIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		// Codes 20, 29, 38 and 47 are the only codes from 16 up whose in and out names share the
		// same two-word side. Code 20, for example, pairs push_lefttop_in with push_lefttop_out.
		case AnimationType_LeftTopIn_LeftTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftTopIn_LeftBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftTopIn_RightTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftTopIn_RightBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		// This is the run for push_leftbom_in, codes 24 to 31, with the same order of outs as the
		// run above.
		case AnimationType_LeftBomIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftBomIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftBomIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftBomIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftBomIn_LeftTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftBomIn_LeftBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftBomIn_RightTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_LeftBomIn_RightBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		// This is the run for push_righttop_in, codes 32 to 39, with the same order of outs.
		case AnimationType_RightTopIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightTopIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightTopIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightTopIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightTopIn_LeftTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightTopIn_LeftBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightTopIn_RightTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightTopIn_RightBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		// This is the run for push_rightbom_in, codes 40 to 47, with the same order of outs.
		case AnimationType_RightBomIn_TopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_top_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightBomIn_BomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightBomIn_LeftOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightBomIn_RightOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightBomIn_LeftTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_lefttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightBomIn_LeftBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_leftbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		case AnimationType_RightBomIn_RightTopOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_righttop_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		// Code 47 ends the table. Adding a code needs a new constant plus a matching case both
		// here and in setViewFlipperAnimation, because the two switches list their pairs
		// separately.
		case AnimationType_RightBomIn_RightBomOut:
			mCurrentView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_out));
			mNextView.setVisibility(View.VISIBLE);
			mNextView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_rightbom_in));
			mCurrentView.setVisibility(View.GONE);
			break;

		}

	}

	/**
	 * Applies a code's pair through the ViewFlipper with id R.id.details in the activity's current
	 * layout, instead of on the views themselves. Both views are appended as children, the
	 * flipper's in and out animations are set for the code, and showNext then moves the flipper to
	 * its following child. Because the flipper is looked up by id, this takes an Activity. No cast
	 * is made on the two views, so any View is accepted.
	 */
	public static final void setViewFlipperAnimation(Activity activity,
			View currentView, View nextView, byte animationType) {
		// findViewById returns null when the current content has no view with this id, and the
		// next line then throws NullPointerException. The cast throws ClassCastException if the
		// view with that id is not a ViewFlipper. So the activity's content must already hold this
		// flipper.
		ViewFlipper mViewFlipper = (ViewFlipper) activity
				.findViewById(R.id.details);
		// Each call appends two children and nothing here removes them, so the flipper grows by
		// two children per call. addView throws IllegalStateException for a view that already has
		// a parent, so neither view may already be attached. On an empty flipper the children
		// become currentView and nextView, child 0 is shown, and showNext moves to child 1,
		// nextView. With two earlier children and child 0 showing, showNext would show child 1, an
		// earlier child.
		mViewFlipper.addView(currentView);
		mViewFlipper.addView(nextView);
		// setInAnimation(Context, int) and setOutAnimation(Context, int) load the resource
		// themselves, so each case passes only ids. The in id always goes to setInAnimation and
		// the out id to setOutAnimation, following the in and out words of the code's name.
		switch (animationType) {
		// The pairs are the same as in setViewGroupAnimation. For example, code 0 gives the
		// incoming child push_right_in and the outgoing child push_left_out.
		case AnimationType_RightIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_right_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;
		case AnimationType_LeftIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_left_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;
		case AnimationType_RightIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_right_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;
		case AnimationType_LeftIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_left_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;
		case AnimationType_TopIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_top_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;
		case AnimationType_BomIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_bom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;
		case AnimationType_TopIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_top_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;
		case AnimationType_BomIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_bom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;
		case AnimationType_TopIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_top_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;
		case AnimationType_LeftIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_left_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;
		case AnimationType_TopIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_top_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;
		case AnimationType_RightIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_right_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;
		case AnimationType_LeftIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_left_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;
		case AnimationType_BomIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_bom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;
		case AnimationType_BomIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_bom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;
		case AnimationType_RightIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_right_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;

		// From here, codes 16 to 47 follow the four runs of eight. The in resource is fixed for
		// each run, and the out resource steps through top, bom, left, right, lefttop, leftbom,
		// righttop and rightbom.
		case AnimationType_LeftTopIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;

		case AnimationType_LeftTopIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;

		case AnimationType_LeftTopIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;

		case AnimationType_LeftTopIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;

		case AnimationType_LeftTopIn_LeftTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_lefttop_out);
			break;

		case AnimationType_LeftTopIn_LeftBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_leftbom_out);
			break;

		case AnimationType_LeftTopIn_RightTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_righttop_out);
			break;

		case AnimationType_LeftTopIn_RightBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_lefttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_rightbom_out);
			break;

		case AnimationType_LeftBomIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;

		case AnimationType_LeftBomIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;

		case AnimationType_LeftBomIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;

		case AnimationType_LeftBomIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;

		case AnimationType_LeftBomIn_LeftTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_lefttop_out);
			break;

		case AnimationType_LeftBomIn_LeftBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_leftbom_out);
			break;

		case AnimationType_LeftBomIn_RightTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_righttop_out);
			break;

		case AnimationType_LeftBomIn_RightBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_leftbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_rightbom_out);
			break;

		case AnimationType_RightTopIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;

		case AnimationType_RightTopIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;

		case AnimationType_RightTopIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;

		case AnimationType_RightTopIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;

		case AnimationType_RightTopIn_LeftTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_lefttop_out);
			break;

		case AnimationType_RightTopIn_LeftBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_leftbom_out);
			break;

		case AnimationType_RightTopIn_RightTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_righttop_out);
			break;

		case AnimationType_RightTopIn_RightBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_righttop_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_rightbom_out);
			break;
		// This is the run for push_rightbom_in, codes 40 to 47.
		case AnimationType_RightBomIn_TopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_top_out);
			break;

		case AnimationType_RightBomIn_BomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_bom_out);
			break;

		case AnimationType_RightBomIn_LeftOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_left_out);
			break;

		case AnimationType_RightBomIn_RightOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_right_out);
			break;

		case AnimationType_RightBomIn_LeftTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_lefttop_out);
			break;

		case AnimationType_RightBomIn_LeftBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_leftbom_out);
			break;

		case AnimationType_RightBomIn_RightTopOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_righttop_out);
			break;

		case AnimationType_RightBomIn_RightBomOut:
			mViewFlipper.setInAnimation(activity, R.anim.push_rightbom_in);
			mViewFlipper.setOutAnimation(activity, R.anim.push_rightbom_out);
			break;

		}
		// This runs even when no case matched; the flipper then keeps whatever in and out
		// animations it held before, or none if none were ever set. The animations must be set
		// before this call, because the flip is the change they apply to.
		mViewFlipper.showNext();
	}

	/**
	 * Turns two views with a pair of Rotate3d animations, which go to setAnimation and so are
	 * Animation objects. It follows the same four steps as setViewGroupAnimation: attach to the
	 * current view, show the next view, attach to the next view, then hide the current view. No
	 * code selects anything here; the angles and timing are fixed.
	 */
	public static final void set3D_LeftToRight_Animation(Context context,
			View layout1, View layout2) {
		// As in setViewGroupAnimation, both views must be ViewGroup instances or these casts throw
		// ClassCastException.
		ViewGroup mCurrentView = (ViewGroup) layout1;
		ViewGroup mNextView = (ViewGroup) layout2;
		// centerX and centerY are fixed values, not taken from either view's size. They are passed
		// unchanged as the last two Rotate3d arguments of both animations.
		int centerX = 160;
		int centerY = 0;

		// Only the first two arguments differ between the animations. layout2's runs from -90 to 0
		// and layout1's from 0 to 90; the other four arguments are shared.
		Rotate3d leftAnimation = new Rotate3d(-90, 0, 0, 0, centerX, centerY);
		Rotate3d rightAnimation = new Rotate3d(0, 90, 0, 0, centerX, centerY);
		// setFillAfter(true) keeps each animation's final transformation applied after it ends.
		// setDuration is in milliseconds, so both turns last one second and end together.
		leftAnimation.setFillAfter(true);
		leftAnimation.setDuration(1000);
		rightAnimation.setFillAfter(true);
		rightAnimation.setDuration(1000);
		// Despite the variable names, rightAnimation goes to the current view and leftAnimation to
		// the next one; the names do not pick the view.
		mCurrentView.setAnimation(rightAnimation);
		mNextView.setVisibility(View.VISIBLE);
		mNextView.setAnimation(leftAnimation);
		mCurrentView.setVisibility(View.GONE);

	}

	/**
	 * The opposite turn. Each view turns the other way from the one the other method gives it: layout1
	 * runs 0 to -90 and layout2 runs 90 to 0. It takes no Context and does no cast, so any View
	 * works. Both animations start at once with startAnimation rather than waiting for a redraw.
	 */
	public static final void set3D_RightToLeft_Animation(View layout1,
			View layout2) {
		// These are the same fixed values as in set3D_LeftToRight_Animation, so all four Rotate3d
		// objects in the class share the same last four arguments.
		int centerX = 160;
		int centerY = 0;

		// Here leftAnimation goes to layout1 and rightAnimation to layout2. This is the reverse of
		// which variable each view gets in set3D_LeftToRight_Animation.
		Rotate3d leftAnimation = new Rotate3d(0, -90, 0, 0, centerX, centerY);
		Rotate3d rightAnimation = new Rotate3d(90, 0, 0, 0, centerX, centerY);
		leftAnimation.setFillAfter(true);
		leftAnimation.setDuration(1000);
		rightAnimation.setFillAfter(true);
		rightAnimation.setDuration(1000);
		// layout2's animation is started before layout1's. The visibility changes come only after
		// both have started, and they hide layout1 before showing layout2, the reverse of the
		// show-then-hide order in set3D_LeftToRight_Animation.
		layout2.startAnimation(rightAnimation);
		layout1.startAnimation(leftAnimation);
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
	}
}
