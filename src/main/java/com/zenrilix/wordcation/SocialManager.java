/*
 * Bridges native game code to Android sharing. createDynamicLink asks Firebase Dynamic Links for a
 * short link carrying an external id and reports the outcome through the native
 * onCreateDynamicLink callback; a link obtained that way can be passed to shareInviteLink for a
 * plain-text chooser. shareQuilt copies a score-specific PNG asset into the app's files directory,
 * and shareScreen reads the current OpenGL frame, appends a yellow caption bar and writes a JPEG
 * there; both then share the file through a FileProvider content URI. Every public method relies
 * on WordcationActivity.sActivity being set, and shareScreen must run on the thread whose GL
 * context is current.
 */
package com.zenrilix.wordcation;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLException;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class SocialManager {
	
	/**
	 * Implemented natively; receives true with the short link on success, or false with an empty
	 * string otherwise.
	 */
	static private native void onCreateDynamicLink(boolean isSuccessful, String uri);

	public static void createDynamicLink(String externalId) {
		
		String dynamicLinkString = "https://store.example/app?externalId=" + externalId;
		Uri uri = Uri.parse(dynamicLinkString);
		
		// Building is asynchronous, so this method returns at once and the result arrives later
		// through the listener below.
		FirebaseDynamicLinks.getInstance().createDynamicLink()
				.setLink(uri).setDomainUriPrefix("https://invite.example")
				.setIosParameters(new DynamicLink.IosParameters.Builder("com.zenrilix.wordcation").setAppStoreId("APP_STORE_ID").build())
				.setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.zenrilix.wordcation").build())
				.buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
				.addOnCompleteListener(WordcationActivity.sActivity, new OnCompleteListener<ShortDynamicLink>() {
	        	
		            @Override
		            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
		            	
		            	// Stays empty unless the task succeeded, so native code gets an empty link
		            	// on failure.
		            	String uri = "";
		            	boolean isSuccessful = task.isSuccessful();
		            	
		                if (isSuccessful) {
		                	uri = task.getResult().getShortLink().toString();
		                }
		                
		                onCreateDynamicLink(isSuccessful, uri);
		            }
		        });
	}
	
	public static void shareInviteLink(String uri) {
		
		Context activity = WordcationActivity.sActivity;
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		// The prefix is fetched natively by key and the link is appended with no separator added
		// here.
		String inviteLink = StringManager.getString("share_invite_link_prefix") + uri;
		intent.putExtra(Intent.EXTRA_TEXT, inviteLink);
		intent.putExtra(Intent.EXTRA_TITLE, StringManager.getString("play_with_friends"));
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		activity.startActivity(Intent.createChooser(intent, StringManager.getString("play_with_friends")));
	}
	
	public static void shareQuilt(String message, int score) {
		
		Context activity = WordcationActivity.sActivity;
		AssetManager assetManager = activity.getAssets();
		
		try {
			
			// The asset name is built from the score, e.g. score 3 opens images/quilt_3.png; a
			// missing asset throws FileNotFoundException and the method returns without sharing.
			InputStream input = assetManager.open("images/quilt_" + score + ".png");
			
			String fileName = "quilt.png";
			// Every call writes to the same quilt.png, replacing the previous copy.
			File file = new File(activity.getFilesDir(), fileName);
			
			FileOutputStream output = new FileOutputStream(file);
			byte data[] = new byte[1024];
			
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			int count = input.read(data);
			
			while (count != -1) {
				
				output.write(data, 0, count);
				count = input.read(data);
			}
			
			input.close();
			output.close();
		}
		
		catch (FileNotFoundException e) {
			
			e.printStackTrace();
			return;
		}
		
		catch (IOException e) {
			
			e.printStackTrace();
			return;
		}
		
		catch (java.lang.OutOfMemoryError e) {
			
			e.printStackTrace();
			return;
		}

		// Resolves through the app's FileProvider to the file just written; the read grant lets
		// the chosen app open it.
		Uri uri = Uri.parse("content://com.zenrilix.wordcation.fileprovider/shared/" + "quilt.png");
		Intent intent = new Intent();
		
		intent.setAction(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/*");
		
		activity.startActivity(Intent.createChooser(intent, message));
	}
	
	public static void shareScreen(String message, String title) {
		
		Context activity = WordcationActivity.sActivity;
		
		// Determine the real screen dimensions
		
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// These metrics can exclude the navigation bar, so its height is added below to capture
		// the full surface.
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		
		// Determine if the navigation bar is present
		
		Resources resources = activity.getResources();
		// Looks up framework resources by name; an id of 0 means not found, hence the id > 0
		// checks.
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		
		if (id > 0 && resources.getBoolean(id)) {
			
		    // Get the navigation bar's height
			
		    id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		    
		    if (id > 0) {
		    	
		        height += resources.getDimensionPixelSize(id);
		    }
		}
		
		try {
			
			// Capture the OpenGL view and add the caption bar
			
			EGLContext context = ((EGL10)EGLContext.getEGL()).eglGetCurrentContext();
			GL10 gl = (GL10)context.getGL();

			// Reads the full frame from the origin; at 1080x1920 that needs two int arrays of
			// 2,073,600 entries (about 8 MB each), which is why OutOfMemoryError is caught.
			Bitmap bitmap = captureGlFrame(0, 0, width, height, gl);
			Bitmap captionedBitmap = addCaptionBar(activity, bitmap, message);
			
			String fileName = "wordcation.jpg";
			File file = new File(activity.getFilesDir(), fileName);
			
			FileOutputStream output = new FileOutputStream(file);
			
			// Quality 50 of 100 keeps the file small; JPEG stores no alpha.
			captionedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
			
			output.close();
			 
			// Recycled only after compression, since compress still reads the captioned bitmap.
			bitmap.recycle();
			captionedBitmap.recycle();
		}
		
		catch (FileNotFoundException e) {
			
			e.printStackTrace();
			return;
		}
		
		catch (IOException e) {
			
			e.printStackTrace();
			return;
		}
		
		catch (java.lang.OutOfMemoryError e) {
			
			e.printStackTrace();
			return;
		}
		
		Intent intent = new Intent();
		
		Uri uri = Uri.parse("content://com.zenrilix.wordcation.fileprovider/shared/" + "wordcation.jpg");
		
		intent.setAction(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/*");
    	
		activity.startActivity(Intent.createChooser(intent, title));
	}
	
	private static Bitmap addCaptionBar(Context context, Bitmap sourceBitmap, String caption) {
		
		float density = context.getResources().getDisplayMetrics().density;
		
		int originalWidth = sourceBitmap.getWidth();
		int originalHeight = sourceBitmap.getHeight();
		
		// Two dp in pixels, e.g. density 3 gives a margin of 6.
		int margin = (int)(2 * density);
		
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		int textSize = 12;
		// Starts at 12 dp, i.e. 36 pixels at density 3.
		paint.setTextSize(textSize * density);
		paint.setAntiAlias(true);
		
		Rect bounds = new Rect();
		paint.getTextBounds(caption, 0, caption.length(), bounds);

		int width = bounds.width();
		
		// Shrink the text until it fits within the bitmap width
		while (width + margin * 2 > sourceBitmap.getWidth()) {
			
			// Each pass lowers the size by one dp and remeasures, stopping once text plus both
			// margins fit the width.
			textSize--;
			paint.setTextSize(textSize * density);
			paint.getTextBounds(caption, 0, caption.length(), bounds);
			width = bounds.width();
		}

		// The bar is the measured text height plus one margin above and one below.
		int newHeight = originalHeight + (bounds.height() + margin * 2);
		
		Bitmap newBitmap = Bitmap.createBitmap(originalWidth, newHeight, sourceBitmap.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		// Fills the whole bitmap yellow; the screenshot then covers the top part, leaving only the
		// bar visible in that color.
		canvas.drawColor(Color.rgb(255, 231, 107));
		canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
		
		float left = margin;
		// drawText's y is the baseline, e.g. newHeight 2000 with margin 6 places it at 1988,
		// leaving room below for descenders.
		float top = newHeight - margin * 2;
		
		canvas.drawText(caption, left, top, paint);
		
		return newBitmap;
	}
	
	private static Bitmap captureGlFrame(int x, int y, int width, int height, GL10 gl) throws OutOfMemoryError {
		
	    int size = width * height;
	    int bitmap[] = new int[size];
	    int flippedBitmap[] = new int[size];
	    
	    IntBuffer pixels = IntBuffer.wrap(bitmap);
	    pixels.position(0);
	    
	    try {

	        // OpenGL returns rows bottom-first, and each RGBA pixel read as a little-endian int is
	        // 0xAABBGGRR, while Bitmap expects top-first 0xAARRGGBB.
	        gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);

	        // Flip vertically and swap red and blue channels
	        for (int row = 0; row < height; row++) {

	            int rowStartNormal = row * width;
	            // Source row 0 (bottom) lands in the last row, e.g. row 1919 when height is 1920.
	            int rowStartReversed = (height - 1 - row) * width;

	            for (int col = 0; col < width; col++) {

	                int pixel = bitmap[rowStartNormal + col];
	                // Worked example: 0xFF3366CC keeps 0xFF006600 here, red gives 0x00CC0000 and
	                // blue 0x00000033, combining to 0xFFCC6633.
	                int alpha =  pixel & 0xFF00FF00;
	                int red =  (pixel << 16) & 0x00FF0000;
	                int blue =  (pixel >> 16) & 0x000000FF;

	                pixel = alpha | red | blue;
	                flippedBitmap[rowStartReversed + col] = pixel;
	            }
	        }
	        
	        return Bitmap.createBitmap(flippedBitmap, width, height, Bitmap.Config.ARGB_8888);
	    }
	    
	    catch (GLException e) {
	    	
	        // Callers receive null when the pixel read fails.
	        return null;
	    }
	}
}
