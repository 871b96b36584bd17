/*
 * Builds Android background drawables in code and loads images from zip archives and assets.
 * Rounded rectangles come in two kinds. ShapeDrawable with RoundRectShape uses an inset inner
 * rectangle to turn the fill into a border ring, while GradientDrawable is used for solid fills,
 * strokes and two-color gradients. The button builders compose the rounded-rectangle methods into
 * StateListDrawables, and sizes not given in pixels are converted through ScreenUtil. Every
 * per-corner method reorders its parameters into the clockwise top-left, top-right, bottom-right,
 * bottom-left pairs that both drawable types expect.
 */
package com.obvotia.sccpsmods.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DrawableUtil {

	/**
	 * RoundRectShape with an inset and inner radii covers only the band between the outer rounded
	 * rectangle and the inner one shrunk by the inset on every side, so the FILL paint draws a
	 * border about 1dp wide and leaves the middle empty.
	 */
	public static Drawable getRoundRectBorderDrawable(int cornerRadius, int color){
		// 创建圆角边框的 RoundRectShape
		float[] outerR=new float[]{cornerRadius,cornerRadius,
				cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};// 外部矩形弧度   
		float insetd = ScreenUtil.dip2px(1);
		RectF inset = new RectF(insetd, insetd, insetd, insetd);
		float[] innerR = new float[] {cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
		RoundRectShape rr = new RoundRectShape(outerR, inset, innerR);   
		ShapeDrawable sd = new ShapeDrawable(rr);   
		sd.getPaint().setColor(0xEEAAAAAA);   
		sd.getPaint().setStyle(Paint.Style.FILL);   

		return sd;
	}

	/**
	 * Same ring as the method above, but the inset is strokeWidth taken directly as pixels, so a
	 * strokeWidth of 3 gives a 3-pixel border with no dp conversion.
	 */
	public static Drawable getRoundRectBorderDrawable(Context context, int strokeWidth, int cornerRadius, int color){
		// 创建圆角边框的 RoundRectShape
		float[] outerR=new float[]{cornerRadius,cornerRadius,
				cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};// 外部矩形弧度
		float insetd = strokeWidth;
		RectF inset = new RectF(insetd, insetd, insetd, insetd);
		float[] innerR = new float[] {cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
		RoundRectShape rr = new RoundRectShape(outerR, inset, innerR);
		ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setColor(0xEEAAAAAA);
		sd.getPaint().setStyle(Paint.Style.FILL);

		return sd;
	}

	/**
	 * Each corner needs an x and a y radius, so the eight values run TL, TL, TR, TR, BR, BR, BL,
	 * BL; bottomLeftCornerRadius, passed second, lands in the last pair. The inner radii repeat
	 * the outer ones, so the 1dp ring keeps the same corner shape.
	 */
	public static Drawable getRoundRectDrawable(Context context, int color, float topLeftCornerRadius, float bottomLeftCornerRadius, float topRightCornerRadius, float bottomRightCornerRadius){
		// 创建圆角边框的 RoundRectShape
		float[] outerR=new float[]{topLeftCornerRadius,topLeftCornerRadius,
				topRightCornerRadius,topRightCornerRadius,bottomRightCornerRadius,bottomRightCornerRadius,
				bottomLeftCornerRadius,bottomLeftCornerRadius};// 外部矩形弧度
		float insetd = ScreenUtil.dip2px(1);
		RectF inset = new RectF(insetd, insetd, insetd, insetd);
		float[] innerR = new float[] {topLeftCornerRadius,topLeftCornerRadius,
				topRightCornerRadius,topRightCornerRadius,bottomRightCornerRadius,bottomRightCornerRadius,
				bottomLeftCornerRadius,bottomLeftCornerRadius};
		RoundRectShape rr = new RoundRectShape(outerR, inset, innerR);
		ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setColor(color);
		sd.getPaint().setStyle(Paint.Style.FILL);

		return sd;
	}

	/**
	 * With no inset and no inner radii the shape is solid, so the whole rounded rectangle is
	 * filled with color.
	 */
	public static Drawable getRoundRectDrawable(int color, float topLeftCornerRadius, float bottomLeftCornerRadius, float topRightCornerRadius, float bottomRightCornerRadius){
		// 创建实心的 RoundRectShape
		float[] outerR=new float[]{topLeftCornerRadius,topLeftCornerRadius,
				topRightCornerRadius,topRightCornerRadius,bottomRightCornerRadius,bottomRightCornerRadius,
				bottomLeftCornerRadius,bottomLeftCornerRadius};// 外部矩形弧度
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setColor(color);
		sd.getPaint().setStyle(Paint.Style.FILL);

		return sd;
	}

	/**
	 * A ColorDrawable fills its bounds with square corners.
	 */
	public static Drawable getRectDrawable(int color){
		return new ColorDrawable(color);
	}

	/**
	 * LEFT_RIGHT places fromColor at the left edge and toColor at the right.
	 */
	public static GradientDrawable getHorizontalGradientDrawable(int fromColor, int toColor){
		return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{fromColor,toColor});
	}

	public static GradientDrawable getHorizontalGradientDrawable(int fromColor, int toColor,
			float cornerRadius){
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{fromColor,toColor});
		drawable.setCornerRadius(cornerRadius);
		return drawable;
	}

	/**
	 * GradientDrawable radii run clockwise from top-left, so the array takes the parameters in
	 * that order and not in parameter order.
	 */
	public static GradientDrawable getHorizontalGradientDrawable(int fromColor, int toColor,
			float topLeftCornerRadius, float bottomLeftCornerRadius, float topRightCornerRadius, float bottomRightCornerRadius){
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{fromColor,toColor});
		drawable.setCornerRadii(new float[]{topLeftCornerRadius,topLeftCornerRadius,
				topRightCornerRadius,topRightCornerRadius,bottomRightCornerRadius,bottomRightCornerRadius,
				bottomLeftCornerRadius,bottomLeftCornerRadius});
		return drawable;
	}

	/**
	 * TOP_BOTTOM places fromColor at the top edge and toColor at the bottom.
	 */
	public static GradientDrawable getVerticalGradientDrawable(int fromColor, int toColor){
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{fromColor,toColor});
	}

	public static GradientDrawable getVerticalGradientDrawable(int fromColor, int toColor,
			float cornerRadius){
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{fromColor,toColor});
		drawable.setCornerRadius(cornerRadius);
		return drawable;
	}

	/**
	 * Same corner order as the horizontal version: the array follows GradientDrawable's clockwise
	 * order, not parameter order.
	 */
	public static GradientDrawable getVerticalGradientDrawable(int fromColor, int toColor,
			float topLeftCornerRadius, float bottomLeftCornerRadius, float topRightCornerRadius, float bottomRightCornerRadius){
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{fromColor,toColor});
		drawable.setCornerRadii(new float[]{topLeftCornerRadius,topLeftCornerRadius,topRightCornerRadius,topRightCornerRadius,bottomRightCornerRadius,bottomRightCornerRadius,bottomLeftCornerRadius,bottomLeftCornerRadius});
		return drawable;
	}

	/**
	 * GradientDrawable draws the stroke along the rounded outline over the fill; strokeWidth is in
	 * pixels.
	 */
	public static Drawable getRoundRectBorderDrawable(int fromColor,
			float cornerRadius, int strokeWidth, int strokeColor){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fromColor);
		drawable.setCornerRadius(cornerRadius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	public static Drawable getRoundRectBorderDrawable(int fromColor,
			float topLeftCornerRadius, float bottomLeftCornerRadius, float topRightCornerRadius, float bottomRightCornerRadius,
			int strokeWidth, int strokeColor){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fromColor);
		drawable.setCornerRadii(new float[]{topLeftCornerRadius,topLeftCornerRadius,topRightCornerRadius,topRightCornerRadius,bottomRightCornerRadius,bottomRightCornerRadius,bottomLeftCornerRadius,bottomLeftCornerRadius});
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	public static Drawable getRoundRectDrawable(int fromColor,
			float cornerRadius){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fromColor);
		drawable.setCornerRadius(cornerRadius);
		return drawable;
	}

	/**
	 * Uses a corner radius of ScreenUtil.getPixelWith750(5) pixels.
	 */
	public static Drawable getButtonDrawable(int fromColor, int pressedColor){
		return getButtonDrawable(fromColor, pressedColor, ScreenUtil.getPixelWith750(5));
	}

	/**
	 * A StateListDrawable uses the first state set that matches. The pressed entry must therefore
	 * be added before the empty set, which matches every state; in the other order the pressed
	 * color would never show.
	 */
	public static Drawable getButtonDrawable(int fromColor, int pressedColor, float cornerRadius){
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, getRoundRectDrawable(pressedColor, cornerRadius));
		drawable.addState(new int[]{}, getRoundRectDrawable(fromColor, cornerRadius));
		return drawable;
	}


	public static Drawable getRoundRectDrawable2(int fromColor,
			float cornerRadius){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fromColor);
		drawable.setCornerRadius(cornerRadius);
		return drawable;
	}

	/**
	 * Uses the same default corner radius as getButtonDrawable.
	 */
	public static Drawable getBorderButtonDrawable(int borderColor, int pressedColor){
		return getBorderButtonDrawable(borderColor, pressedColor, ScreenUtil.getPixelWith750(5));
	}

	/**
	 * At rest the button is white with a 1dp border in borderColor; while pressed it becomes a
	 * solid pressedColor shape without a border.
	 */
	public static Drawable getBorderButtonDrawable(int borderColor, int pressedColor, float cornerRadius){
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, getRoundRectDrawable(pressedColor, cornerRadius));
		drawable.addState(new int[]{}, DrawableUtil.getRoundRectBorderDrawable(Color.WHITE, cornerRadius, ScreenUtil.dip2px(1), borderColor));
		return drawable;
	}

	//给drawable着色
	public static void setTint(Drawable drawable, int color){
		// A null drawable makes this a no-op.
		if(drawable==null){
			return;
		}
		// SRC_ATOP paints the color only where the drawable already has pixels and keeps their
		// alpha, so transparent areas stay transparent.
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Returns null when the entry is missing or the archive cannot be read; closing the ZipFile
	 * also closes the entry's stream.
	 */
	public static Drawable createDrawableFromZip(File file, String src_name) {
		try (ZipFile zf = new ZipFile(file)) {
			ZipEntry entry = zf.getEntry(src_name);
			if (entry == null) {
				return null;
			}
			InputStream is = zf.getInputStream(entry);
			// The stream has to be read here, while the archive is still open; try-with-resources
			// closes the archive on return.
			return Drawable.createFromStream(is, src_name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  null;
	}

	/**
	 * Reads an image out of a zip file on disk; null on a missing entry, an IO error or data that
	 * does not decode.
	 */
	public static Bitmap getImageFromZipFile(String zip_file_path, String src_img_name)
	{
		// Takes the archive as a path string rather than a File; otherwise it follows the same
		// steps as createDrawableFromZip.
		try (ZipFile zf = new ZipFile(zip_file_path)) {
			ZipEntry entry = zf.getEntry(src_img_name);
			if (entry == null) {
				return null;
			}
			InputStream is = zf.getInputStream(entry);
			// decodeStream reads the whole entry into a Bitmap before the archive is closed on
			// return.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  null;
	}

	/**
	 * Returns null if the asset is missing, cannot be decoded, or decoding runs out of memory; the
	 * OutOfMemoryError is caught separately because it is an Error, not an Exception.
	 */
	public static Drawable loadImageFromAssets(Context context, final String fileName)
	{
		Drawable bd = null;
		try
		{
			AssetManager am = context.getResources().getAssets();
			InputStream is = am.open(fileName);
			bd = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return bd;
	}
}
