/*
 * Builds a sticker view around a bitmap, sized to a third of EditActivity.screenWidth, and
 * positions it inside its parent RelativeLayout through left and top margins. Moving and resizing
 * both work the same way: on ACTION_DOWN, startDrag snapshots the pointer's raw position with the
 * current margins and size, and each ACTION_MOVE applies the pointer's offset from that snapshot.
 * Dragging the sticker changes its margins, while dragging the corner handle changes its width and
 * height. On creation and on every touch it calls EditActivity.disableall first and then select,
 * so this sticker ends up showing its frame and controls.
 */
package com.midevex.funnyfacemaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A sticker on the photo: the bitmap inside a selection frame, with a control that removes it
 * and a corner handle that resizes it. Dragging the sticker moves it.
 */
public class ClipArt extends RelativeLayout
{
    public Bitmap bitmap;
    /**
     * Package-visible, so code in the same package, such as EditTest, reaches the handles
     * directly.
     */
    ImageView stickerImage, removeButton, resizeButton;
    /**
     * Pointer position and layout geometry at the last ACTION_DOWN, shared by the move and resize
     * gestures; startDrag refreshes them.
     */
    private float downRawX, downRawY;
    private int downLeft, downTop, downWidth, downHeight;
    /**
     * A fifth of the starting size; both handles are squares of this side, and the image is inset
     * by half of it.
     */
    private int handleSize;

    public ClipArt(Context context, Bitmap bitmap)
    {
        super(context);
        this.bitmap = bitmap;
        // E.g. screenWidth 1080 gives a 360 px square, handleSize 72, left margin 360 so it sits
        // centred horizontally, and top margin 180.
        int size = EditActivity.screenWidth / 3;
        handleSize = size / 5;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.leftMargin = (EditActivity.screenWidth - size) / 2;
        params.topMargin = size / 2;
        setLayoutParams(params);

        stickerImage = new ImageView(context);
        stickerImage.setImageBitmap(bitmap);
        stickerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Insetting the image by half a handle on every side puts each handle's centre on a corner
        // of the image, so the icons straddle the frame.
        imageParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(stickerImage, imageParams);

        removeButton = addControl(R.drawable.ic_remove, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        // Removes the whole sticker from its parent; the sticker must be attached, since getParent
        // is cast without a check.
        removeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ViewGroup) getParent()).removeView(ClipArt.this);
            }
        });

        resizeButton = addControl(R.drawable.ic_resize, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        resizeButton.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Resize reuses the move snapshot; only the width, height and raw position
                    // from it are read here.
                    startDrag(event);
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // Size follows the pointer's raw offset from the down point but never drops
                    // below two handles, so the opposite-corner handles cannot overlap; e.g.
                    // handleSize 72 and a −300 drag from 360 gives max(144, 60) = 144.
                    params.width = Math.max(2 * handleSize, downWidth + (int) (event.getRawX() - downRawX));
                    params.height = Math.max(2 * handleSize, downHeight + (int) (event.getRawY() - downRawY));
                    setLayoutParams(params);
                }
                // Consuming every event keeps the sticker's own onTouchEvent from receiving it, so
                // a resize never also moves the sticker.
                return true;
            }
        });
        EditActivity.disableall();
        select();
    }

    /**
     * Adds a handleSize square image pinned to the two given parent edges, e.g. left and top for
     * the remove control.
     */
    private ImageView addControl(int drawable, int horizontalRule, int verticalRule)
    {
        ImageView control = new ImageView(getContext());
        control.setImageResource(drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(handleSize, handleSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(control, params);
        return control;
    }

    private void startDrag(MotionEvent event)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downLeft = params.leftMargin;
        downTop = params.topMargin;
        downWidth = params.width;
        downHeight = params.height;
    }

    private void select()
    {
        stickerImage.setBackgroundResource(R.drawable.clipart_frame);
        removeButton.setVisibility(View.VISIBLE);
        resizeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the frame and the controls, so that only the sticker shows.
     */
    public void disableAll()
    {
        // Clearing the background drops the frame drawable that select set.
        stickerImage.setBackground(null);
        removeButton.setVisibility(View.GONE);
        resizeButton.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            EditActivity.disableall();
            select();
            // Draws this sticker above its siblings in the parent, so the one touched last stays
            // on top.
            bringToFront();
            startDrag(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Margins follow the pointer's raw shift; e.g. down at raw 30,30 and a move to 55,40
            // adds 25 to the left margin and 10 to the top.
            params.leftMargin = downLeft + (int) (event.getRawX() - downRawX);
            params.topMargin = downTop + (int) (event.getRawY() - downRawY);
            setLayoutParams(params);
        }
        // Returning true for ACTION_DOWN is what makes the following MOVE events reach this view.
        return true;
    }
}
