/*
 * Abstract base that holds the views of one assessment result row and the score group they show.
 * The views are four score circles, four score texts (activation, composite, mobility and posture)
 * and five score wrappers. Symmetry has a circle and a wrapper but no text view. Subclasses
 * implement setScores, and setGroup only forwards to it.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of one assessment result (physmodo_result_item): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class PhysmodoResultItemBinding extends ViewDataBinding {

    public final android.widget.ImageView circleImgActivation;
    public final android.widget.ImageView circleImgMobility;
    public final android.widget.ImageView circleImgPosture;
    public final android.widget.ImageView circleImgSymmetry;
    public final android.widget.TextView mActivationText;
    public final android.widget.TextView mCompositeText;
    public final android.widget.TextView mMobilityText;
    public final android.widget.TextView mPostureText;
    public final android.widget.RelativeLayout scoreWrapperActivation;
    public final android.widget.RelativeLayout scoreWrapperComposite;
    public final android.widget.RelativeLayout scoreWrapperMobility;
    public final android.widget.RelativeLayout scoreWrapperPosture;
    public final android.widget.RelativeLayout scoreWrapperSymmetry;

    /**
     * Holds the last group passed to setScores. It is protected so the subclass can read it when
     * it binds.
     */
    protected com.torrebex.android.model.PhysmodoData.PhysmodoGroup mScores;

    /**
     * The views are matched by position only. Several arguments share a type, so two of them
     * swapped still compiles but puts a score in the wrong view.
     */
    protected PhysmodoResultItemBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView circleImgActivation
            , android.widget.ImageView circleImgMobility
            , android.widget.ImageView circleImgPosture
            , android.widget.ImageView circleImgSymmetry
            , android.widget.TextView mActivationText
            , android.widget.TextView mCompositeText
            , android.widget.TextView mMobilityText
            , android.widget.TextView mPostureText
            , android.widget.RelativeLayout scoreWrapperActivation
            , android.widget.RelativeLayout scoreWrapperComposite
            , android.widget.RelativeLayout scoreWrapperMobility
            , android.widget.RelativeLayout scoreWrapperPosture
            , android.widget.RelativeLayout scoreWrapperSymmetry) {
        // localFieldCount is the number of observable values the subclass registers, and it is
        // passed to the base binding unchanged.
        super(bindingComponent, root, localFieldCount);
        this.circleImgActivation = circleImgActivation;
        this.circleImgMobility = circleImgMobility;
        this.circleImgPosture = circleImgPosture;
        this.circleImgSymmetry = circleImgSymmetry;
        this.mActivationText = mActivationText;
        this.mCompositeText = mCompositeText;
        this.mMobilityText = mMobilityText;
        this.mPostureText = mPostureText;
        this.scoreWrapperActivation = scoreWrapperActivation;
        this.scoreWrapperComposite = scoreWrapperComposite;
        this.scoreWrapperMobility = scoreWrapperMobility;
        this.scoreWrapperPosture = scoreWrapperPosture;
        this.scoreWrapperSymmetry = scoreWrapperSymmetry;
    }

    public abstract void setScores(com.torrebex.android.model.PhysmodoData.PhysmodoGroup value);

    /** The name the screen calls; same as {@link #setScores}. */
    public void setGroup(com.torrebex.android.model.PhysmodoData.PhysmodoGroup value) {
        // setGroup does nothing but call setScores, so either name leads to the same binding path.
        setScores(value);
    }
}
