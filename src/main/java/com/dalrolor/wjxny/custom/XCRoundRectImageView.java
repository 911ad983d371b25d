/*
 * Draws the ImageView's normal output, scaled by scaleType, into an offscreen bitmap, then paints
 * that bitmap through a shader as a rounded rectangle the size of the view. The corner radius is
 * fixed at RADIUS_DP, converted to pixels once in the constructor. The bitmap and its shader are
 * reused until the view size changes.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 * 图片（Picasso加载的或资源图片）按scaleType（布局中未设置时为centerCrop）画出后裁成圆角矩形，圆角半径固定为5dp。
 */
public class XCRoundRectImageView extends ImageView {
    /**
     * Corner radius in dp; there is no attribute or setter for it.
     */
    private static final int RADIUS_DP = 5;

    private float mRadius;
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels with the screen density; at density 3 the radius is 15px.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        // center crop applies only when the layout sets no android:scaleType, and always for the
        // code-only constructor.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no drawable or a zero size nothing is drawn.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // Rebuilt only on a size change. The shader samples the bitmap live, so redrawing into it
        // needs no new shader.
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // 先按ImageView原来的方式把图片画到位图上，再以圆角矩形画出
        mBitmap.eraseColor(Color.TRANSPARENT);
        // The parent draws into the offscreen canvas, so scaleType and the image matrix still
        // apply.
        super.onDraw(mBitmapCanvas);
        mRect.set(0, 0, w, h);
        // The rectangle covers the whole view, so only the four corners are cut away.
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
