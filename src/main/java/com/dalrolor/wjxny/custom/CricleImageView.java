/*
 * Draws the ImageView's normal output, scaled by scaleType, into an offscreen bitmap, then paints
 * that bitmap through a shader as a circle centered in the view. One or two optional ring strokes
 * are drawn around it first, and each ring takes its width off the image radius. The bitmap and
 * its shader are reused until the view size changes.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrolor.wjxny.R;

/**
 * 圆形头像
 * 图片（Picasso加载的、资源图片、setImageBitmap）按scaleType（布局中未设置时为centerCrop）画出后裁成圆形，
 * 外圈可有两层描边：布局属性cimg_outStrokeWidth（外层，浅灰）、cimg_inStrokeWidth（内层，白色），默认为0。
 */
public class CricleImageView extends ImageView {
    /**
     * Opaque light gray, in ARGB.
     */
    private static final int OUT_STROKE_COLOR = 0xFFDDDDDD;
    private static final int IN_STROKE_COLOR = Color.WHITE;

    /**
     * Stroke widths in pixels, read from the layout; 0 means the ring is not drawn.
     */
    private int mInStrokeWidth;
    private int mOutStrokeWidth;
    /**
     * Offscreen copy of the normal ImageView drawing. The shader in mPaint reads from it.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CricleImageView(Context context) {
        this(context, null);
    }

    public CricleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read once and recycled; later changes to the widths are not supported
        // by any setter here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CricleImageView);
        mInStrokeWidth = ta.getDimensionPixelSize(R.styleable.CricleImageView_cimg_inStrokeWidth, 0);
        mOutStrokeWidth = ta.getDimensionPixelSize(R.styleable.CricleImageView_cimg_outStrokeWidth, 0);
        ta.recycle();
        // center crop applies only when the layout sets no android:scaleType, which is always the
        // case for the code-only constructor since attrs is null.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no drawable or a zero size nothing is drawn, not even the rings.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // The bitmap, its canvas and the shader are rebuilt only when the size changes. The shader
        // samples the bitmap live, so later redraws into it need no new shader.
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // 先按ImageView原来的方式把图片画到位图上，再以圆形画出
        mBitmap.eraseColor(Color.TRANSPARENT);
        // The parent draws into the offscreen canvas instead of the screen, so scaleType and the
        // image matrix still apply.
        super.onDraw(mBitmapCanvas);

        float cx = w / 2f;
        float cy = h / 2f;
        // The circle fits the shorter side; for w=100 and h=80 the radius starts at 40.
        float radius = Math.min(w, h) / 2f;
        if (mOutStrokeWidth > 0) {
            mStrokePaint.setColor(OUT_STROKE_COLOR);
            mStrokePaint.setStrokeWidth(mOutStrokeWidth);
            // A stroke is centered on its path, so it is drawn at half its width inside the edge.
            // With radius 40 and an outer width of 4, the ring sits at 38, covers 36 to 40, and
            // the radius becomes 36.
            canvas.drawCircle(cx, cy, radius - mOutStrokeWidth / 2f, mStrokePaint);
            radius -= mOutStrokeWidth;
        }
        if (mInStrokeWidth > 0) {
            mStrokePaint.setColor(IN_STROKE_COLOR);
            mStrokePaint.setStrokeWidth(mInStrokeWidth);
            canvas.drawCircle(cx, cy, radius - mInStrokeWidth / 2f, mStrokePaint);
            radius -= mInStrokeWidth;
        }
        // The shader maps bitmap pixels to the same view coordinates, so the circle shows the
        // middle of what the ImageView drew, inside any rings.
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
