/*
 * Animates an indeterminate progress indicator in one of two modes. With one color, an
 * IndeterminateProgress draws a row of dashes across the bounds, and each frame only redraws it.
 * With several colors from setColors, colored ProgressBlock rectangles grow from an edge or the
 * center to a final width, slide across, and are pooled once they leave the canvas. start seeds
 * the first block and schedules FrameUpdate, which every 16 ms runs computeNextFrame (block mode
 * only) and then reschedules itself through updateFrame. Each time the newest block reaches its
 * final width, a block in the next color follows it.
 */
package com.dortatra.android.widget.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Draws an indeterminate progress.</p>
 */
public class IndeterminateProgressDrawable extends ProgressDrawable implements Animatable {
    /** The default speed of the progress. Used
     * with {@link #setProgressSpeed(float)}. */
    public static final float PROGRESS_SPEED = 100.0f;
    /** The default fraction of width of each progress block from the
     * width of the bounds rect. Used with {@link #setProgressBlockWidthFraction(float)}.  */
    public static final float PROGRESS_BLOCK_WIDTH_FRACTION = 1f / 2;
    // Next frame is scheduled after the value expressed with this constant.
    private static final long FRAME_DURATION = 16;
    /**
     * Divisor that turns the speed into whole pixels moved per frame: the default 100 / 20 gives 5
     * px every 16 ms frame.
     */
    private static final float SPEED_FRACTION_CONSTANT = 20;

    /**
     * Kept as a field so unscheduleSelf cancels the very instance that scheduleSelf posted; clone
     * replaces it because an inner instance is bound to its own outer drawable.
     */
    private Runnable FRAME_UPDATE = new FrameUpdate();
    /**
     * In FROM_CENTER and TO_CENTER, SECONDARY_BLOCKS.get(i) is always the mirrored twin of
     * PRIMARY_BLOCKS.get(i), so both lists are indexed together; in TO_LEFT and TO_RIGHT only the
     * primary list is filled.
     */
    private List<ProgressBlock> PRIMARY_BLOCKS = new ArrayList<>();
    private List<ProgressBlock> SECONDARY_BLOCKS = new ArrayList<>();

    /**
     * aRecycledBlocks is the reuse pool, while aCurrentlyRecycledBlocks only holds blocks recycled
     * this frame until removeRecycledBlocks takes them out of the live lists.
     */
    private List<ProgressBlock> aRecycledBlocks, aCurrentlyRecycledBlocks = new ArrayList<>(0);

    /**
     * Newest primary block; once it reaches its final width, computeNextFrame inserts the next
     * one, and its edges set where that next block starts.
     */
    private ProgressBlock mCurrentBlock;
    private Interpolator mInterpolator;

    /**
     * Non-null means single-color mode: draw paints this dash row and FrameUpdate skips block
     * computation.
     */
    IndeterminateProgress mIndeterminateProgress;

    private float mSeparatorWidth = 0.0f, mBlockWidthFraction = PROGRESS_BLOCK_WIDTH_FRACTION,
            mProgressSpeed = PROGRESS_SPEED;

    /**
     * mBlocksCount always mirrors PRIMARY_BLOCKS.size() after each insert or removal, and the
     * frame and draw loops rely on it as their bound.
     */
    private int mCurrentColorIndex = 0, mBlocksCount = 0, mProgressUpdate =
            Math.round(PROGRESS_SPEED / SPEED_FRACTION_CONSTANT);
    private int[] aColors = new int[0];

    boolean bRunning = false, bStopRequested = false;

    public IndeterminateProgressDrawable() {
        // Starts in single-color mode, with no colors in aColors, so a start at this point seeds
        // no blocks.
        setSingleColor(Color.parseColor("#ff00ddff"));
    }

    // The recycled blocks storage is being lazy-initialized.
    private List<ProgressBlock> accessRecycledBlocks() {
        // setSingleColor sets the pool back to null, so every access goes through here.
        if(aRecycledBlocks == null) {
            aRecycledBlocks = new ArrayList<>();
        }

        return aRecycledBlocks;
    }

    private void clearBlocks() {
        PRIMARY_BLOCKS.clear();
        SECONDARY_BLOCKS.clear();
        mBlocksCount = 0;
        mCurrentBlock = null;
    }

    private void clearRecycledBlocks() {
        if (hasRecycledBlocks()) aRecycledBlocks.clear();
    }

    /**
     * initX is the edge the block grows from and updateXOffset its signed starting width; a pooled
     * block is reused when one exists, keeping its old bounds only until setBounds overwrites
     * them.
     */
    private ProgressBlock createNextBlock(int color, int initX, int updateXOffset, boolean isStartPosition) {
        ProgressBlock block;
        int destinationX = initX + updateXOffset;

        if (hasRecycledBlocks()) {
            block = aRecycledBlocks.remove(aRecycledBlocks.size() - 1);
            block.setColor(color);
        } else block = new ProgressBlock(color);

        switch (mDirection) {
            case TO_LEFT:
                block.setBounds(destinationX, BOUNDS.top, initX, BOUNDS.bottom);
                // Example: bounds 200 px wide with fraction 0.5 give a final width of 100; the
                // centered directions use half the width, so 50.
                block.setFinalWidth(Math.round(mRectWidth * mBlockWidthFraction));
                break;
            case TO_RIGHT:
                block.setBounds(initX, BOUNDS.top, destinationX, BOUNDS.bottom);
                block.setFinalWidth(Math.round(mRectWidth * mBlockWidthFraction));
                break;
            case FROM_CENTER:
                // For FROM_CENTER the primary (start-position) block spans from destinationX to
                // the center and grows left, while its twin spans from the center to destinationX.
                block.setBounds(isStartPosition ? destinationX : initX, BOUNDS.top,
                        isStartPosition ? initX : destinationX, BOUNDS.bottom);
                block.setFinalWidth(Math.round((mRectWidth / 2f) * mBlockWidthFraction));
                break;
            case TO_CENTER:
                block.setBounds(isStartPosition ? initX : destinationX, BOUNDS.top,
                        isStartPosition ? destinationX : initX, BOUNDS.bottom);
                block.setFinalWidth(Math.round((mRectWidth / 2f) * mBlockWidthFraction));
                break;
        }

        return block;
    }

    private void drawProgressBlock(ProgressBlock block, Canvas canvas) {
        if(block != null) block.draw(canvas);
    }

    private boolean hasRecycledBlocks() {
        return !accessRecycledBlocks().isEmpty();
    }

    /**
     * The new block starts as wide as the gap between the bounds edge and the current block, so it
     * touches that block. Example for TO_RIGHT: current block left at 5 and bounds left at 0 give
     * a new block from 0 to 5.
     */
    private void insertNewBlock(int color) {
        final int blockSeparationWidth;

        switch (mDirection) {
            case TO_LEFT:
                blockSeparationWidth = (mCurrentBlock != null) ? BOUNDS.right - mCurrentBlock.BOUNDS.right : 0;
                // Blocks growing left are flagged oppositeDirection so updatePosition moves their
                // left edge first and isOutOfCanvas tests their right edge.
                PRIMARY_BLOCKS.add(mCurrentBlock =  createNextBlock(color, BOUNDS.right, -blockSeparationWidth, true)
                          .oppositeDirection(true));
                break;
            case TO_RIGHT:
                blockSeparationWidth = (mCurrentBlock != null) ? mCurrentBlock.BOUNDS.left - BOUNDS.left : 0;
                PRIMARY_BLOCKS.add(mCurrentBlock =  createNextBlock(color, BOUNDS.left, blockSeparationWidth,
                        true));
                break;
            case FROM_CENTER:
                blockSeparationWidth = (mCurrentBlock != null) ? mRectCenter - mCurrentBlock.BOUNDS.right : 0;
                SECONDARY_BLOCKS.add(createNextBlock(color, mRectCenter, blockSeparationWidth,
                        false));
                PRIMARY_BLOCKS.add(mCurrentBlock = createNextBlock(color, mRectCenter, -blockSeparationWidth,
                        true)
                          .oppositeDirection(true));
                break;
            case TO_CENTER:
                blockSeparationWidth = (mCurrentBlock != null) ? mCurrentBlock.BOUNDS.left - BOUNDS.left : 0;
                // The TO_CENTER twin starts at the right bound and moves left, mirroring the
                // primary that starts at the left bound.
                SECONDARY_BLOCKS.add(createNextBlock(color, BOUNDS.right, -blockSeparationWidth, false)
                                        .oppositeDirection(true));
                PRIMARY_BLOCKS.add(mCurrentBlock =  createNextBlock(color, BOUNDS.left, blockSeparationWidth,
                        true));
                break;
        }

        mBlocksCount = PRIMARY_BLOCKS.size();
    }

    /**
     * Cycles through aColors and needs a non-empty array. With three colors, after start used
     * index 0, successive calls return indices 1, 2, 0, 1.
     */
    private int nextColor() {
        return (mCurrentColorIndex == aColors.length - 1)
                ? aColors[mCurrentColorIndex = 0] : aColors[++mCurrentColorIndex];
    }

    /**
     * The block goes into the pool and also into the pending list, because it is only taken out of
     * the live lists afterwards in removeRecycledBlocks.
     */
    private void recycleBlock(ProgressBlock block) {
        block.recycle();
        accessRecycledBlocks().add(block);
        aCurrentlyRecycledBlocks.add(block);
    }

    /**
     * Recycling by index recycles the twin at the same index too, which keeps the two lists
     * aligned.
     */
    private void recycleBlockAt(int index) {
        switch (mDirection) {
            case TO_LEFT:
            case TO_RIGHT:
                recycleBlock(PRIMARY_BLOCKS.get(index));
                break;
            case FROM_CENTER:
            case TO_CENTER:
                recycleBlock(PRIMARY_BLOCKS.get(index));
                recycleBlock(SECONDARY_BLOCKS.get(index));
                break;
        }
    }

    private void removeRecycledBlocks() {
        if (!aCurrentlyRecycledBlocks.isEmpty()) {
            switch (mDirection) {
                case TO_LEFT:
                case TO_RIGHT:
                    // Removed by identity, because ProgressBlock doesn't override equals.
                    PRIMARY_BLOCKS.removeAll(aCurrentlyRecycledBlocks);
                    break;
                case FROM_CENTER:
                case TO_CENTER:
                    PRIMARY_BLOCKS.removeAll(aCurrentlyRecycledBlocks);
                    SECONDARY_BLOCKS.removeAll(aCurrentlyRecycledBlocks);
                    break;
            }

            mBlocksCount = PRIMARY_BLOCKS.size();
            aCurrentlyRecycledBlocks.clear();
        }
    }

    /**
     * Blocks are dropped from the lists here, not returned to the pool.
     */
    private void stopInner() {
        bRunning = bStopRequested = false;
        unscheduleSelf(FRAME_UPDATE);
        clearBlocks();
    }

    @Override
    public IndeterminateProgressDrawable clone() {
        final IndeterminateProgressDrawable clone = ((IndeterminateProgressDrawable) super.clone());
        // The clone starts stopped, with a frame runnable, blocks and a single color of its own.
        clone.FRAME_UPDATE = clone.new FrameUpdate();
        clone.PRIMARY_BLOCKS = new ArrayList<>();
        clone.SECONDARY_BLOCKS = new ArrayList<>();
        clone.aRecycledBlocks = null;
        clone.aCurrentlyRecycledBlocks = new ArrayList<>(0);
        clone.clearBlocks();
        clone.bRunning = clone.bStopRequested = false;
        // The field copy would share the source's dash row, so it is nulled first; setSingleColor
        // then builds a new one instead of recoloring the shared one.
        clone.mIndeterminateProgress = null;
        if (mIndeterminateProgress != null) clone.setSingleColor(mIndeterminateProgress.color);
        clone.aColors = aColors.clone();
        clone.mSeparatorWidth = mSeparatorWidth;
        clone.mInterpolator = mInterpolator;
        clone.mProgressSpeed = mProgressSpeed;
        return clone;
    }

    void computeNextFrame() {
        // This is how a block-mode stop ends: with no new blocks added, the count falls to zero
        // and stopInner runs. The one further frame FrameUpdate schedules then sees bRunning false
        // and does nothing.
        bRunning = mBlocksCount > 0;
        if (bRunning) {
            final int canvasEnd;
            boolean blockIsOutOfCanvas = false;

            // TO_LEFT and FROM_CENTER primaries move left and leave once their right edge is below
            // 0; TO_RIGHT blocks leave past the right bound; TO_CENTER primaries leave past the
            // center.
            switch (mDirection) {
                case TO_LEFT:
                case FROM_CENTER:
                    canvasEnd = 0;
                    break;
                case TO_RIGHT:
                    canvasEnd = BOUNDS.right;
                    break;
                case TO_CENTER:
                    canvasEnd = mRectCenter;
                    break;
                default:
                    canvasEnd = 0;
                    break;
            }

            // Only the first block found out of the canvas is recycled per frame.
            int index = 0;
            for (ProgressBlock block : PRIMARY_BLOCKS) {
                if (block.isOutOfCanvas(canvasEnd)) {
                    blockIsOutOfCanvas = true;
                    recycleBlockAt(index);
                    break;
                }
                index++;
            }

            // Removal waits until after the search loop so the lists aren't changed while they are
            // being iterated.
            if (blockIsOutOfCanvas) removeRecycledBlocks();

            for (index = 0; index < mBlocksCount; index++) {
                switch (mDirection) {
                    case TO_LEFT:
                        PRIMARY_BLOCKS.get(index).updatePosition(-mProgressUpdate);
                        break;
                    case TO_RIGHT:
                        PRIMARY_BLOCKS.get(index).updatePosition(mProgressUpdate);
                        break;
                    case FROM_CENTER:
                        PRIMARY_BLOCKS.get(index).updatePosition(-mProgressUpdate);
                        SECONDARY_BLOCKS.get(index).updatePosition(mProgressUpdate);
                        break;
                    case TO_CENTER:
                        PRIMARY_BLOCKS.get(index).updatePosition(mProgressUpdate);
                        SECONDARY_BLOCKS.get(index).updatePosition(-mProgressUpdate);
                        break;
                }
            }

            // A new block follows only after the newest one reached its final width; a pending
            // stop lets the existing blocks run out instead.
            if ((mCurrentBlock != null) && mCurrentBlock.hasFinalWidth && !bStopRequested)
                insertNewBlock(nextColor());
        } else stopInner();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing draws while stopped, including after stopInner cleared everything.
        if (bRunning) {
            if(mIndeterminateProgress != null) mIndeterminateProgress.draw(canvas);
            else if(mBlocksCount > 0) switch (mDirection) {
                case TO_LEFT:
                case TO_RIGHT:
                    for(ProgressBlock block : PRIMARY_BLOCKS) drawProgressBlock(block, canvas);
                    break;
                case FROM_CENTER:
                case TO_CENTER:
                    for (int index = 0; index < mBlocksCount; index++) {
                        drawProgressBlock(PRIMARY_BLOCKS.get(index), canvas);
                        drawProgressBlock(SECONDARY_BLOCKS.get(index), canvas);
                    }
                    break;
            }
        }
    }

    public int[] getColors() {
        // In block mode the stored array itself is returned, not a copy.
        return mIndeterminateProgress != null ? new int[]{ mIndeterminateProgress.color } : aColors;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    public float getProgressBlockWidthFraction() {
        return mBlockWidthFraction;
    }

    public float getProgressSpeed() {
        return mProgressSpeed;
    }

    public float getSeparatorWidth() {
        return mSeparatorWidth;
    }

    @Override
    public boolean isRunning() {
        return bRunning;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The rect from the parameter is used because ProgressDrawable.setBounds updates BOUNDS
        // only after the super call that triggers this method. Blocks already in flight are not
        // moved.
        if(mIndeterminateProgress != null) mIndeterminateProgress.setBounds(bounds);
    }

    public void setColors(int[] aColors) {
        if(aColors != null && aColors.length > 0) {
            // A single color switches to dash mode, while null or empty arrays are ignored. The
            // array passed in is stored as is.
            if(aColors.length == 1) setSingleColor(aColors[0]);
            else {
                mIndeterminateProgress = null;
                this.aColors = aColors;
                invalidateSelf();
            }
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setProgressBlockWidthFraction(float fraction) {
        if (fraction > 0.0f && fraction <= 1.0f) mBlockWidthFraction = fraction;
    }

    @Override
    public void setProgressDirection(ProgressDirection direction) {
        // Captured before the super call so a real change of direction can be detected.
        final ProgressDirection previous = mDirection;
        super.setProgressDirection(direction);

        if(mIndeterminateProgress != null) mIndeterminateProgress.direction = direction;
        else if(mDirection != previous && mBlocksCount > 0) {
            // Blocks laid out for the old direction don't fit the new one (a centered direction
            // needs a mirrored twin for each), so the running animation starts over.
            clearBlocks();
            // The animation restarts with the color in use at that moment unless a stop is
            // pending.
            if (!bStopRequested) insertNewBlock(aColors[mCurrentColorIndex]);
        }
    }

    public void setProgressSpeed(float progressSpeed) {
        if (progressSpeed > 0.0f) {
            mProgressSpeed = progressSpeed;
            // Example: speed 30 gives round(1.5) = 2 px per frame.
            mProgressUpdate = Math.round(mProgressSpeed / SPEED_FRACTION_CONSTANT);
        }
    }

    public void setSeparatorWidth(float widthPixels) {
        if (widthPixels >= 0.0f) {
            mSeparatorWidth = widthPixels;
            invalidateSelf();
        }
    }

    public void setSingleColor(int color) {
        if(mIndeterminateProgress == null) {
            (mIndeterminateProgress = new IndeterminateProgress(color)).setBounds(BOUNDS);
            mIndeterminateProgress.direction = mDirection;
        } else mIndeterminateProgress.setColor(color);

        // Switching to single-color mode drops all blocks and the pool, because FrameUpdate no
        // longer moves them.
        clearBlocks();
        clearRecycledBlocks();
        aRecycledBlocks = null;
        invalidateSelf();
    }

    @Override
    public void start() {
        // A block is seeded only when colors were set through setColors(). In single-color mode,
        // FrameUpdate only redraws. A start while the blocks still run out after stop() only
        // drops the stop request, so new blocks follow again.
        if (!bRunning) {
            if (aColors.length > 0) insertNewBlock(aColors[0]);
            // The first frame is only posted with a delay, so bRunning is already true when it
            // runs.
            updateFrame();
            bRunning = true;
            bStopRequested = false;
        } else bStopRequested = false;
    }

    @Override
    public void stop() {
        // A repeated stop while the blocks are running out is ignored. In dash mode there is
        // nothing to run out, so it stops at once.
        if (bRunning && !bStopRequested) {
            if (mIndeterminateProgress != null) stopInner();
            else bStopRequested = true;
        }
    }

    public void stopImmediate() {
        // Unlike stop, blocks vanish at once instead of leaving the canvas.
        if (bRunning) stopInner();
    }

    void updateFrame() {
        // 16 ms gives about 60 frames per second; invalidateSelf makes the host call draw.
        scheduleSelf(FRAME_UPDATE, SystemClock.uptimeMillis() + FRAME_DURATION);
        invalidateSelf();
    }

    private class FrameUpdate implements Runnable {
        @Override
        public void run() {
            if (bRunning) {
                if(mIndeterminateProgress == null) computeNextFrame();
                updateFrame();
            }
        }
    }

    private class IndeterminateProgress extends AbsProgress {
        /**
         * A fixed dash pitch of 100 px, independent of setProgressSpeed.
         */
        float updateOffset = IndeterminateProgressDrawable.PROGRESS_SPEED;
        ProgressDirection direction = ProgressDirection.TO_RIGHT;

        IndeterminateProgress(int color) {
            super(color);
        }

        @Override
        void onDraw(Canvas canvas) {
            // This local fixes the layout to TO_RIGHT, so the direction field is not read here.
            final ProgressDirection direction = ProgressDirection.TO_RIGHT;

            // The int loop variable takes the float step through compound assignment. With a pitch
            // of 100, dashes start at 0, 100 and 200, and each ends 20 px before the next.
            for(int x = 0; x < BOUNDS.width(); x += updateOffset) switch(direction) {
                case TO_LEFT:
                    break;
                case TO_RIGHT:
                    final float offsetX = BOUNDS.left + x;

                    canvas.drawLine(offsetX, BOUNDS.centerY(), (offsetX + updateOffset) - 20,
                            BOUNDS.centerY(), PAINT);
                    break;
                case TO_CENTER:
                    break;
                case FROM_CENTER:
                    break;
            }
        }

        @Override
        void setBounds(Rect rect) {
            super.setBounds(rect);
            // Stroke width equals the height, so each line drawn along centerY fills the bounds
            // vertically.
            PAINT.setStrokeWidth(BOUNDS.height());
        }
    }

    private class ProgressBlock extends AbsProgress {
        int finalWidth;

        boolean hasFinalWidth = false, oppositeDirection = false;

        ProgressBlock(int color) {
            super(color);
        }

        float interpolateWidth(float fraction) {
            return 0.0f;
        }

        boolean isOutOfCanvas(final int canvasEnd) {
            // Blocks moving right leave once their left edge passes canvasEnd, and blocks moving
            // left once their right edge is below it.
            return oppositeDirection ? BOUNDS.right < canvasEnd : BOUNDS.left > canvasEnd;
        }

        @Override
        void onDraw(Canvas canvas) {
            canvas.drawRect(BOUNDS, PAINT);
        }

        ProgressBlock oppositeDirection(boolean oppositeDirection) {
            this.oppositeDirection = oppositeDirection;
            return this;
        }

        void recycle() {
            // Bounds and color stay as they are, because createNextBlock sets both again on reuse.
            hasFinalWidth = oppositeDirection = false;
        }

        void setFinalWidth(int widthPixels) {
            finalWidth = widthPixels;
        }

        void updatePosition(int offset) {
            if(oppositeDirection) {
                BOUNDS.left += offset;
                // Only the leading edge moves until the width reaches finalWidth; the latch then
                // moves both edges, starting in that same call. Example: finalWidth 100 and step 5
                // give 100 at the twentieth frame, after which the width stays at 95.
                if(hasFinalWidth || (hasFinalWidth = BOUNDS.width() >= finalWidth))
                 BOUNDS.right += offset;
            } else {
                BOUNDS.right += offset;
                if(hasFinalWidth || (hasFinalWidth = BOUNDS.width() >= finalWidth))
                 BOUNDS.left += offset;
            }
        }
    }

    private static abstract class AbsProgress {
        /**
         * Static, so one paint is shared by every block and dash row in every instance; draw
         * therefore sets the color right before each onDraw.
         */
        static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Inside the nested part classes, BOUNDS means this rect, not the drawable's, because an
         * inherited field hides the enclosing one.
         */
        final Rect BOUNDS = new Rect();
        int color;

        AbsProgress(int color) {
            this.color = color;
        }

        void draw(Canvas canvas) {
            PAINT.setColor(color);
            onDraw(canvas);
        }

        abstract void onDraw(Canvas canvas);

        void setBounds(int left, int top, int right, int bottom) {
            BOUNDS.set(left, top, right, bottom);
        }

        void setBounds(Rect bounds) {
            setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        void setColor(int color) {
            this.color = color;
        }
    }
}
