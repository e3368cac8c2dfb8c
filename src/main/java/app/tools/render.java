/*
 * Draws textured and colored polygons in 2D and 3D through an OpenGL ES 1.x fixed-function
 * context, reached through renderGL.gl and the array-taking wrappers on myGL. Most helpers
 * (images, cropped images, rectangles, gradients, point arrays and stars) fill the shared
 * renderPoly and pass it to renderDrawPolyDef. That method sets blend and texture state, packs one
 * polygon of up to four points into the single arrays, draws it and restores state. A separate
 * batch path (renderDrawPolysBegin, then renderDrawPolysAdd per polygon, then renderDrawPolysEnd)
 * gathers many polygons into the large arrays and draws them in one indexed call. Each frame,
 * renderSetScreenBounds must come before renderSetUp, which sets the viewport and projection and
 * refills the texture load budget.
 */
package app.tools;

import javax.microedition.khronos.opengles.GL10;

import app.platform.tools.myGL;

public class render {

 // mode defines
 private static final boolean RENDER_NO_Z_BUFFER = true;

 // colors
 private static float[] renderColorWhite = new float[] {1.0f, 1.0f, 1.0f, 1.0f};

 // limits
 private static final int RENDER_MAX_POLYS = 276;
 /**
  * Floats in the batch vertex array: the 276-quad capacity times 4 points times 3 coordinates
  * gives 3312, enough for 3D batches, while a 2D batch uses only two floats per point;
  * renderDrawPolysAdd drops any polygon that would not fit.
  */
 private static final int RENDER_MAX_VERTEXES = RENDER_MAX_POLYS * 4 * 3;

 // variables
 private rectDef renderScreenBounds = new rectDef();
 /**
  * Scratch rectangle holding the crop rectangle shrunk by the padding; renderDraw2DCroppedImage
  * rewrites it on each call and uses it as the inner edge of the fade band.
  */
 private rectDef renderCropBounds = new rectDef();
 /**
  * Scratch polygon that most draw helpers fill in place before calling renderDrawPolyDef; fields a
  * helper leaves unset keep whatever the previous draw stored, so a new helper must set every
  * field renderDrawPolyDef reads for its flags.
  */
 private polyDef renderPoly = new polyDef();
 /**
  * Near clipping distance for glFrustumf; like renderHorizonDepth, it only reaches GL when
  * renderSetUp runs with camera bounds.
  */
 private float renderCameraDepth = 600.0f;
 /**
  * Far clipping distance for glFrustumf; renderSetCameraRange overwrites both depths.
  */
 private float renderHorizonDepth = 24000.0f;
 /**
  * Texture loads renderDrawPolyDef may still start before the next renderSetUp, which resets this
  * to 30; once it reaches zero, polygons whose texture was never attempted are drawn without
  * texture and can be retried on a later call.
  */
 private int renderTextureLoadCount;

 // arrays
 private short[] renderSingleIndice = new short[6];
 /**
  * Scratch arrays for renderDrawPolyDef and renderDrawLine, sized for one polygon of at most four
  * points: 12 floats hold 4 points of 3 coordinates, 8 hold 4 texture pairs and 16 hold 4 RGBA
  * colors.
  */
 private float[] renderSingleVertex = new float[12];
 private float[] renderSingleTexCoord = new float[8];
 private float[] renderSingleColor = new float[16];
 /**
  * Batch arrays filled by renderDrawPolysAdd, sized per quad: 6 indices, 8 texture floats and 16
  * color floats each.
  */
 private short[] renderArrayIndice = new short[RENDER_MAX_POLYS * 6];
 private float[] renderArrayVertex = new float[RENDER_MAX_VERTEXES];
 private float[] renderArrayTexCoord = new float[RENDER_MAX_POLYS * 8];
 private float[] renderArrayColor = new float[RENDER_MAX_VERTEXES / 3 * 4];
 /**
  * Write positions in the batch arrays, counted in array elements rather than points;
  * renderDrawPolysBegin zeroes all four.
  */
 private int indiceCount, colorCount, texCoordCount, vertexCount;

 // polys
 private boolean renderPolys3D;
 /**
  * Set by renderDrawPolysBegin together with renderPolys3D: when true, batch colors are stored
  * with RGB scaled by alpha and drawn with a GL_ONE source factor.
  */
 private boolean renderPolysPreMultiply;
 /**
  * Set by renderDrawPolysAdd when any added point has alpha other than 1, so renderDrawPolysEnd
  * turns blending on for the whole batch.
  */
 private boolean renderPolysBlend;
 /**
  * Texture the last batch draw left bound, or null; immediate draws unbind and clear it before
  * binding their own.
  */
 private image renderPolysTex = null;

 // objects
 public myGL renderGL;

 /**
  * Only stores the wrapper; no GL call happens until renderPrep or renderSetUp.
  */
 public render(myGL loadGL) {
  renderGL = loadGL;
 }

 /**
  * Drops the scratch arrays, the batch arrays and the GL reference; the object must not draw
  * afterwards, because the draw methods dereference these fields without checks. A repeated call
  * finds the fields null and skips renderPoly.dispose.
  */
 public void dispose() {
  if (renderScreenBounds != null) {
   renderScreenBounds = null;
  }
  if (renderPoly != null) {
   renderPoly.dispose();
   renderPoly = null;
  }
  if (renderSingleIndice != null) {
   renderSingleIndice = null;
  }
  if (renderSingleVertex != null) {
   renderSingleVertex = null;
  }
  if (renderSingleTexCoord != null) {
   renderSingleTexCoord = null;
  }
  if (renderSingleColor != null) {
   renderSingleColor = null;
  }
  if (renderArrayIndice != null) {
   renderArrayIndice = null;
  }
  if (renderArrayVertex != null) {
   renderArrayVertex = null;
  }
  if (renderArrayTexCoord != null) {
   renderArrayTexCoord = null;
  }
  if (renderArrayColor != null) {
   renderArrayColor = null;
  }
  renderGL = null;
 }

 /**
  * Sets state for the whole context: a dark green clear color used by renderClearScreen, the
  * nicest perspective correction, and 2-pixel lines for outlines and renderDrawLine. It does
  * nothing while the wrapper or its context is null.
  */
 public void renderPrep() {
  if (renderGL != null && renderGL.gl != null) {
   // setup some state
   renderGL.gl.glClearColor(0.0f, 0.25f, 0.0f, 1.0f);
   renderGL.gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
   renderGL.gl.glLineWidth(2.0f);
  }
 }

 /**
  * renderSetUp reads these bounds to turn the view's top-down rectangle into glViewport's
  * bottom-up origin, so they must be set before the first renderSetUp.
  */
 public void renderSetScreenBounds(rectDef screenBounds) {
  renderScreenBounds.copyRect(screenBounds);
 }

 /**
  * Resets the texture load budget, fits the viewport to viewBounds and loads a fresh projection: a
  * perspective frustum from cameraBounds and the stored depths, or, when cameraBounds is null, an
  * orthographic view in the view's own pixel units. The model-view matrix ends as identity, so
  * vertices go straight into the projection.
  */
 public void renderSetUp(rectDef viewBounds, boundsDef cameraBounds) {
  // reset
  renderTextureLoadCount = 30;

  if (renderGL != null && renderGL.gl != null) {
   // The y argument simplifies to screen.bottom + screen.top - view.bottom, the gap below the view
   // measured up from the screen bottom. Example: a screen spanning 0..480 and a view spanning
   // 100..300 give y 180 and height 200, so GL rows 180..380 hold the view.
   renderGL.gl.glViewport(
    viewBounds.left,
    viewBounds.top + (renderScreenBounds.bottom - viewBounds.bottom) - (viewBounds.top - renderScreenBounds.top),
    viewBounds.width(),
    viewBounds.height());
   renderGL.gl.glMatrixMode(GL10.GL_PROJECTION);
   renderGL.gl.glLoadIdentity();
   if (cameraBounds != null) {
    // cameraBounds gives the frustum extents at the near plane; 3D vertices are sent with negated
    // Z, so positive ptZ values lie in front of the camera between the near and far depths.
    renderGL.gl.glFrustumf(
     (float) cameraBounds.left,
     (float) cameraBounds.right,
     (float) cameraBounds.bottom,
     (float) cameraBounds.top,
     renderCameraDepth,
     renderHorizonDepth);
   } else {
    // Passing the rectangle's bottom as GL's bottom and its top as GL's top makes y grow downward,
    // matching the screen rectangles the 2D helpers use; 2D vertices carry no Z and so sit at 0,
    // inside the -1..1 depth range.
    renderGL.gl.glOrthof(
     (float) viewBounds.left,
     (float) viewBounds.right,
     (float) viewBounds.bottom,
     (float) viewBounds.top,
     -1.0f,
     +1.0f);
   }
   renderGL.gl.glMatrixMode(GL10.GL_MODELVIEW);
   renderGL.gl.glLoadIdentity();
  }
 }

 /**
  * Only stored; the new depths reach GL at the next renderSetUp that has camera bounds.
  */
 public void renderSetCameraRange(double depthNear, double depthFar) {
  renderCameraDepth = (float) depthNear;
  renderHorizonDepth = (float) depthFar;
 }

 /**
  * Clears to the color set in renderPrep. RENDER_NO_Z_BUFFER is constant true, so only the color
  * buffer is cleared. Unlike renderPrep, this expects renderGL and its context to be present.
  */
 public void renderClearScreen() {
  // clear screen
  if (RENDER_NO_Z_BUFFER) {
   renderGL.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
  } else {
   renderGL.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
  }
 }

 /**
  * Forgets the batch texture, so the next renderDrawPolysEnd binds again even when handed the same
  * image object.
  */
 public void renderTextureChanged() {
  if (renderPolysTex != null) {
   renderPolysTex.unbind();
   renderPolysTex = null;
  }
 }

 /**
  * Draws the image clipped to cropRect with a soft edge: within padding pixels inside each crop
  * edge, alpha ramps from 0 at cropRect up to full opacity at the inset bounds. Each side where
  * the image crosses the inset bounds is drawn as its own band polygon with per-point alpha, and
  * the part inside the inset bounds is drawn last. Texture coordinates are first worked out as
  * 0..1 over drawRect and then mapped into srcRect.
  */
 public void renderDraw2DCroppedImage(image texture, rectDef drawRect, rectDef srcRect, rectDef cropRect, int padding, float[] opacity) {
  // variables
  polyDef cropEdge;
  //
  boolean cropping = false;
  //
  int cropData;
  float xStart, yStart;
  float xStretch, yStretch;

  // determine defaults
  if (opacity == null) {
   // A shared static opaque white, which the code here only reads.
   opacity = renderColorWhite;
  }

  // verify cropping is even necessary
  if (cropRect == null) {
   // With no crop rectangle there is nothing to clip, and padding is ignored.
   renderDraw2DImage(texture, drawRect, srcRect, opacity, false);
   return;
  }

  // adjust crop if there is padding
  renderCropBounds.copyRect(cropRect);
  renderCropBounds.inset(padding, padding);

  // verify within cropping rectangle
  if (drawRect.left >= cropRect.right || drawRect.right <= cropRect.left) {
   // The outside test uses cropRect rather than the inset bounds, because an image lying only in
   // the padding band is still drawn, faded.
   return;
  }
  if (drawRect.top >= cropRect.bottom || drawRect.bottom <= cropRect.top) {
   return;
  }

  // determine if cropping is even necessary
  if (drawRect.left >= renderCropBounds.left && drawRect.right <= renderCropBounds.right) {
   // The image lies entirely inside the inset bounds, so no band is needed and the plain draw is
   // used with no fading.
   if (drawRect.top >= renderCropBounds.top && drawRect.bottom <= renderCropBounds.bottom) {
    renderDraw2DImage(texture, drawRect, srcRect, opacity, false);
    return;
   }
  }

  // determine if the center part is visible
  if (drawRect.left < renderCropBounds.right && drawRect.right > renderCropBounds.left) {
   // The center polygon is drawn only when the image overlaps the inset bounds; an image lying
   // only in the band is drawn by band polygons alone.
   if (drawRect.top < renderCropBounds.bottom && drawRect.bottom > renderCropBounds.top) {
    cropping = true;
   }
  }

  // determine overall image stretch factor
  if (srcRect == null) {
   xStart = 0.0f;
   yStart = 0.0f;
   xStretch = 1.0f;
   yStretch = 1.0f;
  } else {
   // A local 0..1 coordinate u becomes u * stretch + start. Example: a 256-wide texture with
   // srcRect left 64 and width 128 gives start 0.25 and stretch 0.5, so local 0.5 maps to 0.5 and
   // local 1 maps to 0.75.
   xStart = srcRect.left / (float)texture.width;
   yStart = srcRect.top / (float)texture.height;
   xStretch = srcRect.width() / (float)texture.width;
   yStretch = srcRect.height() / (float)texture.height;
  }

  // set center
  renderPoly.texture = texture;
  // Center points run top-left, top-right, bottom-right, bottom-left; each side branch below sets
  // only the two points on its own side, and all four points share the tint.
  renderPoly.numPoints = 4;
  renderPoly.texDecal = false;
  renderPoly.multiColors = true;
  renderPoly.drawFlags = 3;
  renderPoly.ptColor[0][0]=renderPoly.ptColor[1][0]=renderPoly.ptColor[2][0]=renderPoly.ptColor[3][0] = opacity[0];
  renderPoly.ptColor[0][1]=renderPoly.ptColor[1][1]=renderPoly.ptColor[2][1]=renderPoly.ptColor[3][1] = opacity[1];
  renderPoly.ptColor[0][2]=renderPoly.ptColor[1][2]=renderPoly.ptColor[2][2]=renderPoly.ptColor[3][2] = opacity[2];
  renderPoly.ptColor[0][3]=renderPoly.ptColor[1][3]=renderPoly.ptColor[2][3]=renderPoly.ptColor[3][3] = opacity[3];

  // set padding edge (alpha is set per edge)
  cropEdge = new polyDef();
  // One band polygon per call. Its RGB is set here, while each side rewrites the position, texture
  // coordinates and alpha of all four points before drawing it, so this one object serves all four
  // bands.
  cropEdge.texture = texture;
  cropEdge.numPoints = 4;
  cropEdge.texDecal = false;
  cropEdge.multiColors = true;
  cropEdge.drawFlags = 3;
  cropEdge.ptColor[0][0]=cropEdge.ptColor[1][0]=cropEdge.ptColor[2][0]=cropEdge.ptColor[3][0] = opacity[0];
  cropEdge.ptColor[0][1]=cropEdge.ptColor[1][1]=cropEdge.ptColor[2][1]=cropEdge.ptColor[3][1] = opacity[1];
  cropEdge.ptColor[0][2]=cropEdge.ptColor[1][2]=cropEdge.ptColor[2][2]=cropEdge.ptColor[3][2] = opacity[2];

  // process left
  if ((cropData = renderCropBounds.left - drawRect.left) > 0) {
   // fix coordinates
   renderPoly.ptTexX[0] = renderPoly.ptTexX[3] = cropData / (float)drawRect.width();
   // cropData is how far the image reaches left of the inset bounds. Example: cropRect.left 100
   // and padding 20 (inset left 120) with drawRect 90..190 give cropData 30, so the center starts
   // at x 120 with u 0.3, and the band runs from x 100 (u 0.1, alpha 0) to x 120 (u 0.3, full
   // alpha).
   renderPoly.ptX[0] = renderPoly.ptX[3] = renderCropBounds.left;
   if (padding != 0) {
    // possible outer padding
    if (drawRect.right <= renderCropBounds.left) {
     // full outer padding
     cropEdge.ptTexX[1] = cropEdge.ptTexX[2] = 1.0f;
     // The image ends inside the band, so the band's right side stops at drawRect.right with alpha
     // scaled by its depth into the band: ending 10 pixels past cropRect.left with padding 20
     // gives half opacity.
     cropEdge.ptX[1] = cropEdge.ptX[2] = drawRect.right;
     cropEdge.ptColor[1][3] = cropEdge.ptColor[2][3] = (drawRect.right - cropRect.left) / (float)padding * opacity[3];
    } else {
     // no outer padding
     cropEdge.ptTexX[1] = cropEdge.ptTexX[2] = cropData / (float)drawRect.width();
     cropEdge.ptX[1] = cropEdge.ptX[2] = renderCropBounds.left;
     cropEdge.ptColor[1][3] = cropEdge.ptColor[2][3] = opacity[3];
    }
    // possible inner padding
    if ((cropData = cropData - padding) > 0) {
     // no inner padding
     cropEdge.ptTexX[0] = cropEdge.ptTexX[3] = cropData / (float)drawRect.width();
     // cropData now measures how far the image extends beyond cropRect itself. If it is positive,
     // the band's outer side is clipped at cropRect.left with zero alpha; otherwise the image
     // starts inside the band and its edge gets the ramp alpha at drawRect.left.
     cropEdge.ptX[0] = cropEdge.ptX[3] = cropRect.left;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[3][3] = 0.0f;
    } else {
     // full inner padding
     cropEdge.ptTexX[3] = cropEdge.ptTexX[0] = 0.0f;
     cropEdge.ptX[0] = cropEdge.ptX[3] = drawRect.left;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[3][3] = (drawRect.left - cropRect.left) / (float)padding * opacity[3];
    }
    // fix extreme cordinates
    cropEdge.ptTexY[0] = cropEdge.ptTexY[1] = 0.0f;
    // Side bands span the full image height, so only their X data differs between left and right.
    cropEdge.ptY[0] = cropEdge.ptY[1] = drawRect.top;
    cropEdge.ptTexY[2] = cropEdge.ptTexY[3] = 1.0f;
    cropEdge.ptY[2] = cropEdge.ptY[3] = drawRect.bottom;
    // resize uv
    cropEdge.ptTexX[0] = (cropEdge.ptTexX[0] * xStretch) + xStart;
    cropEdge.ptTexX[1] = (cropEdge.ptTexX[1] * xStretch) + xStart;
    cropEdge.ptTexX[2] = (cropEdge.ptTexX[2] * xStretch) + xStart;
    cropEdge.ptTexX[3] = (cropEdge.ptTexX[3] * xStretch) + xStart;
    cropEdge.ptTexY[0] = (cropEdge.ptTexY[0] * yStretch) + yStart;
    cropEdge.ptTexY[1] = (cropEdge.ptTexY[1] * yStretch) + yStart;
    cropEdge.ptTexY[2] = (cropEdge.ptTexY[2] * yStretch) + yStart;
    cropEdge.ptTexY[3] = (cropEdge.ptTexY[3] * yStretch) + yStart;
    // draw
    renderDrawPolyDef(cropEdge);
   }
  } else {
   // no left crop
   renderPoly.ptTexX[3] = renderPoly.ptTexX[0] = 0.0f;
   renderPoly.ptX[0] = renderPoly.ptX[3] = drawRect.left;
  }

  // process right
  if ((cropData = drawRect.right - renderCropBounds.right) > 0) {
   // fix coordinates
   renderPoly.ptTexX[1] = renderPoly.ptTexX[2] = 1.0f - cropData / (float)drawRect.width();
   // This mirrors the left side: cropData is how far the image reaches past the inset right edge,
   // and the center's right u is 1 minus that share of the width. Band points 0 and 3 form the
   // inner side with full alpha, and points 1 and 2 sit at cropRect.right with zero alpha.
   renderPoly.ptX[1] = renderPoly.ptX[2] = renderCropBounds.right;
   if (padding != 0) {
    // possible outer padding
    if (drawRect.left >= renderCropBounds.right) {
     // full outer padding
     cropEdge.ptTexX[3] = cropEdge.ptTexX[0] = 0.0f;
     // The image starts inside the right band, so its left side stays at drawRect.left with alpha
     // set by the remaining distance to cropRect.right over padding.
     cropEdge.ptX[0] = cropEdge.ptX[3] = drawRect.left;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[3][3] = (cropRect.right - drawRect.left) / (float)padding * opacity[3];
    } else {
     // no outer padding
     cropEdge.ptTexX[0] = cropEdge.ptTexX[3] = 1.0f - cropData / (float)drawRect.width();
     cropEdge.ptX[0] = cropEdge.ptX[3] = renderCropBounds.right;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[3][3] = opacity[3];
    }
    // possible inner padding
    if ((cropData = cropData - padding) > 0) {
     // no inner padding
     cropEdge.ptTexX[1] = cropEdge.ptTexX[2] = 1.0f - cropData / (float)drawRect.width();
     // A positive remainder means the image passes cropRect.right, so the band's outer side is
     // clipped there with zero alpha; otherwise the band ends at drawRect.right with the ramp
     // alpha.
     cropEdge.ptX[1] = cropEdge.ptX[2] = cropRect.right;
     cropEdge.ptColor[1][3] = cropEdge.ptColor[2][3] = 0.0f;
    } else {
     // full inner padding
     cropEdge.ptTexX[2] = cropEdge.ptTexX[1] = 1.0f;
     cropEdge.ptX[1] = cropEdge.ptX[2] = drawRect.right;
     cropEdge.ptColor[1][3] = cropEdge.ptColor[2][3] = (cropRect.right - drawRect.right) / (float)padding * opacity[3];
    }
    // fix extreme cordinates
    cropEdge.ptTexY[0] = cropEdge.ptTexY[1] = 0.0f;
    cropEdge.ptY[0] = cropEdge.ptY[1] = drawRect.top;
    cropEdge.ptTexY[2] = cropEdge.ptTexY[3] = 1.0f;
    cropEdge.ptY[2] = cropEdge.ptY[3] = drawRect.bottom;
    // resize uv
    cropEdge.ptTexX[0] = (cropEdge.ptTexX[0] * xStretch) + xStart;
    cropEdge.ptTexX[1] = (cropEdge.ptTexX[1] * xStretch) + xStart;
    cropEdge.ptTexX[2] = (cropEdge.ptTexX[2] * xStretch) + xStart;
    cropEdge.ptTexX[3] = (cropEdge.ptTexX[3] * xStretch) + xStart;
    cropEdge.ptTexY[0] = (cropEdge.ptTexY[0] * yStretch) + yStart;
    cropEdge.ptTexY[1] = (cropEdge.ptTexY[1] * yStretch) + yStart;
    cropEdge.ptTexY[2] = (cropEdge.ptTexY[2] * yStretch) + yStart;
    cropEdge.ptTexY[3] = (cropEdge.ptTexY[3] * yStretch) + yStart;
    // draw
    renderDrawPolyDef(cropEdge);
   }
  } else {
   // no right crop
   renderPoly.ptTexX[1] = renderPoly.ptTexX[2] = 1.0f;
   renderPoly.ptX[1] = renderPoly.ptX[2] = drawRect.right;
  }

  // process top
  if ((cropData = renderCropBounds.top - drawRect.top) > 0) {
   // fix coordinates
   renderPoly.ptTexY[0] = renderPoly.ptTexY[1] = cropData / (float)drawRect.height();
   // The same scheme runs on the Y axis for the top: center points 0 and 1 move down to the inset
   // top, band points 2 and 3 form the inner side, and band points 0 and 1 face cropRect.top.
   renderPoly.ptY[0] = renderPoly.ptY[1] = renderCropBounds.top;
   if (padding != 0) {
    // possible outer padding
    if (drawRect.bottom <= renderCropBounds.top) {
     // full outer padding
     cropEdge.ptTexY[2] = cropEdge.ptTexY[3] = 1.0f;
     cropEdge.ptY[2] = cropEdge.ptY[3] = drawRect.bottom;
     cropEdge.ptColor[2][3] = cropEdge.ptColor[3][3] = (drawRect.bottom - cropRect.top) / (float)padding * opacity[3];
    } else {
     // no outer padding
     cropEdge.ptTexY[2] = cropEdge.ptTexY[3] = cropData / (float)drawRect.height();
     cropEdge.ptY[2] = cropEdge.ptY[3] = renderCropBounds.top;
     cropEdge.ptColor[2][3] = cropEdge.ptColor[3][3] = opacity[3];
    }
    // possible inner padding
    if ((cropData = cropData - padding) > 0) {
     // no inner padding
     cropEdge.ptTexY[0] = cropEdge.ptTexY[1] = cropData / (float)drawRect.height();
     cropEdge.ptY[0] = cropEdge.ptY[1] = cropRect.top;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[1][3] = 0.0f;
    } else {
     // full inner padding
     cropEdge.ptTexY[1] = cropEdge.ptTexY[0] = 0.0f;
     cropEdge.ptY[0] = cropEdge.ptY[1] = drawRect.top;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[1][3] = (drawRect.top - cropRect.top) / (float)padding * opacity[3];
    }
    // fix extreme cordinates
    cropEdge.ptTexX[0] = cropEdge.ptTexX[3] = 0.0f;
    // Top and bottom bands span the full image width.
    cropEdge.ptX[0] = cropEdge.ptX[3] = drawRect.left;
    cropEdge.ptTexX[1] = cropEdge.ptTexX[2] = 1.0f;
    cropEdge.ptX[1] = cropEdge.ptX[2] = drawRect.right;
    // resize uv
    cropEdge.ptTexX[0] = (cropEdge.ptTexX[0] * xStretch) + xStart;
    cropEdge.ptTexX[1] = (cropEdge.ptTexX[1] * xStretch) + xStart;
    cropEdge.ptTexX[2] = (cropEdge.ptTexX[2] * xStretch) + xStart;
    cropEdge.ptTexX[3] = (cropEdge.ptTexX[3] * xStretch) + xStart;
    cropEdge.ptTexY[0] = (cropEdge.ptTexY[0] * yStretch) + yStart;
    cropEdge.ptTexY[1] = (cropEdge.ptTexY[1] * yStretch) + yStart;
    cropEdge.ptTexY[2] = (cropEdge.ptTexY[2] * yStretch) + yStart;
    cropEdge.ptTexY[3] = (cropEdge.ptTexY[3] * yStretch) + yStart;
    // draw
    renderDrawPolyDef(cropEdge);
   }
  } else {
   // no top crop
   renderPoly.ptTexY[0] = renderPoly.ptTexY[1] = 0.0f;
   renderPoly.ptY[0] = renderPoly.ptY[1] = drawRect.top;
  }

  // process bottom
  if ((cropData = drawRect.bottom - renderCropBounds.bottom) > 0) {
   // fix coordinates
   renderPoly.ptTexY[2] = renderPoly.ptTexY[3] = 1.0f - cropData / (float)drawRect.height();
   // The bottom mirrors the top: the center's lower points stop at the inset bottom with v equal
   // to 1 minus the cropped share, and band points 0 and 1 form the inner side.
   renderPoly.ptY[2] = renderPoly.ptY[3] = renderCropBounds.bottom;
   if (padding != 0) {
    // possible outer padding
    if (drawRect.top >= renderCropBounds.bottom) {
     // full outer padding
     cropEdge.ptTexY[0] = cropEdge.ptTexY[1] = 0.0f;
     cropEdge.ptY[0] = cropEdge.ptY[1] = drawRect.top;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[1][3] = (cropRect.bottom - drawRect.top) / (float)padding * opacity[3];
    } else {
     // no outer padding
     cropEdge.ptTexY[0] = cropEdge.ptTexY[1] = 1.0f - cropData / (float)drawRect.height();
     cropEdge.ptY[0] = cropEdge.ptY[1] = renderCropBounds.bottom;
     cropEdge.ptColor[0][3] = cropEdge.ptColor[1][3] = opacity[3];
    }
    // possible inner padding
    if ((cropData = cropData - padding) > 0) {
     // no inner padding
     cropEdge.ptTexY[2] = cropEdge.ptTexY[3] = 1.0f - cropData / (float)drawRect.height();
     cropEdge.ptY[2] = cropEdge.ptY[3] = cropRect.bottom;
     cropEdge.ptColor[2][3] = cropEdge.ptColor[3][3] = 0.0f;
    } else {
     // full inner padding
     cropEdge.ptTexY[3] = cropEdge.ptTexY[2] = 1.0f;
     cropEdge.ptY[2] = cropEdge.ptY[3] = drawRect.bottom;
     cropEdge.ptColor[2][3] = cropEdge.ptColor[3][3] = (cropRect.bottom - drawRect.bottom) / (float)padding * opacity[3];
    }
    // fix extreme cordinates
    cropEdge.ptTexX[0] = cropEdge.ptTexX[3] = 0.0f;
    cropEdge.ptX[0] = cropEdge.ptX[3] = drawRect.left;
    cropEdge.ptTexX[1] = cropEdge.ptTexX[2] = 1.0f;
    cropEdge.ptX[1] = cropEdge.ptX[2] = drawRect.right;
    // resize uv
    cropEdge.ptTexX[0] = (cropEdge.ptTexX[0] * xStretch) + xStart;
    cropEdge.ptTexX[1] = (cropEdge.ptTexX[1] * xStretch) + xStart;
    cropEdge.ptTexX[2] = (cropEdge.ptTexX[2] * xStretch) + xStart;
    cropEdge.ptTexX[3] = (cropEdge.ptTexX[3] * xStretch) + xStart;
    cropEdge.ptTexY[0] = (cropEdge.ptTexY[0] * yStretch) + yStart;
    cropEdge.ptTexY[1] = (cropEdge.ptTexY[1] * yStretch) + yStart;
    cropEdge.ptTexY[2] = (cropEdge.ptTexY[2] * yStretch) + yStart;
    cropEdge.ptTexY[3] = (cropEdge.ptTexY[3] * yStretch) + yStart;
    // draw
    renderDrawPolyDef(cropEdge);
   }
  } else {
   // no bottom crop
   renderPoly.ptTexY[2] = renderPoly.ptTexY[3] = 1.0f;
   renderPoly.ptY[2] = renderPoly.ptY[3] = drawRect.bottom;
  }

  // draw center part
  if (cropping) {
   // resize uv
   renderPoly.ptTexX[0] = (renderPoly.ptTexX[0] * xStretch) + xStart;
   // Center coordinates were kept local so each side could set its own pair independently; they
   // are mapped into srcRect only now, and the center is drawn after every band.
   renderPoly.ptTexX[1] = (renderPoly.ptTexX[1] * xStretch) + xStart;
   renderPoly.ptTexX[2] = (renderPoly.ptTexX[2] * xStretch) + xStart;
   renderPoly.ptTexX[3] = (renderPoly.ptTexX[3] * xStretch) + xStart;
   renderPoly.ptTexY[0] = (renderPoly.ptTexY[0] * yStretch) + yStart;
   renderPoly.ptTexY[1] = (renderPoly.ptTexY[1] * yStretch) + yStart;
   renderPoly.ptTexY[2] = (renderPoly.ptTexY[2] * yStretch) + yStart;
   renderPoly.ptTexY[3] = (renderPoly.ptTexY[3] * yStretch) + yStart;
   // draw
   renderDrawPolyDef(renderPoly);
  }
 }

 /**
  * Same steps as renderDraw2DImage, but the corner positions are read from a boundsDef.
  */
 public void renderDraw2DImageDbl(image texture, boundsDef drawBounds, rectDef srcRect, float[] colorDef, boolean finalPoly) {
  // release batch texture
  if (renderPolysTex != null) {
   renderPolysTex.unbind();
   renderPolysTex = null;
  }
  // set polygon information
  renderPoly.texture = texture;
  renderPoly.numPoints = 4;
  renderPoly.texDecal = false;
  renderPoly.multiColors = false;
  renderPoly.drawFlags = 3;
  if (finalPoly) {
   renderPoly.drawFlags |= 0x80;
  }
  // set color
  if (colorDef != null) {
   renderPoly.ptColor[0][0] = colorDef[0];
   renderPoly.ptColor[0][1] = colorDef[1];
   renderPoly.ptColor[0][2] = colorDef[2];
   renderPoly.ptColor[0][3] = colorDef[3];
  } else {
   renderPoly.ptColor[0][0] = 1.0f;
   renderPoly.ptColor[0][1] = 1.0f;
   renderPoly.ptColor[0][2] = 1.0f;
   renderPoly.ptColor[0][3] = 1.0f;
  }
  // set texture coordinates
  if (srcRect != null && texture != null) {
   renderPoly.ptTexX[0] = srcRect.left / (float)texture.width;
   renderPoly.ptTexY[0] = srcRect.top / (float)texture.height;
   renderPoly.ptTexX[1] = srcRect.right / (float)texture.width;
   renderPoly.ptTexY[1] = renderPoly.ptTexY[0];
   renderPoly.ptTexX[2] = renderPoly.ptTexX[1];
   renderPoly.ptTexY[2] = srcRect.bottom / (float)texture.height;
   renderPoly.ptTexX[3] = renderPoly.ptTexX[0];
   renderPoly.ptTexY[3] = renderPoly.ptTexY[2];
  } else {
   renderPoly.ptTexX[0] = 0.0f;
   renderPoly.ptTexY[0] = 0.0f;
   renderPoly.ptTexX[1] = 1.0f;
   renderPoly.ptTexY[1] = 0.0f;
   renderPoly.ptTexX[2] = 1.0f;
   renderPoly.ptTexY[2] = 1.0f;
   renderPoly.ptTexX[3] = 0.0f;
   renderPoly.ptTexY[3] = 1.0f;
  }
  // set drawing coordinates
  renderPoly.ptX[0] = drawBounds.left;
  renderPoly.ptY[0] = drawBounds.top;
  renderPoly.ptX[1] = drawBounds.right;
  renderPoly.ptY[1] = drawBounds.top;
  renderPoly.ptX[2] = drawBounds.right;
  renderPoly.ptY[2] = drawBounds.bottom;
  renderPoly.ptX[3] = drawBounds.left;
  renderPoly.ptY[3] = drawBounds.bottom;
  // draw
  renderDrawPolyDef(renderPoly);
 }

 /**
  * Draws one textured quad, or a flat colored quad when texture is null, through
  * renderDrawPolyDef. Flag 3 asks for a 2D fill; finalPoly adds 0x80, which makes
  * renderDrawPolyDef skip blending even for a translucent color or a texture with alpha. A null
  * colorDef draws opaque white.
  */
 public void renderDraw2DImage(image texture, rectDef drawRect, rectDef srcRect, float[] colorDef, boolean finalPoly) {
  // release batch texture
  if (renderPolysTex != null) {
   renderPolysTex.unbind();
   renderPolysTex = null;
  }
  // set polygon information
  renderPoly.texture = texture;
  renderPoly.numPoints = 4;
  renderPoly.texDecal = false;
  renderPoly.multiColors = false;
  renderPoly.drawFlags = 3;
  if (finalPoly) {
   renderPoly.drawFlags |= 0x80;
  }
  // set color
  if (colorDef != null) {
   renderPoly.ptColor[0][0] = colorDef[0];
   renderPoly.ptColor[0][1] = colorDef[1];
   renderPoly.ptColor[0][2] = colorDef[2];
   renderPoly.ptColor[0][3] = colorDef[3];
  } else {
   renderPoly.ptColor[0][0] = 1.0f;
   renderPoly.ptColor[0][1] = 1.0f;
   renderPoly.ptColor[0][2] = 1.0f;
   renderPoly.ptColor[0][3] = 1.0f;
  }
  // set texture coordinates
  if (srcRect != null && texture != null) {
   // Source pixels become 0..1 coordinates. Example: a 256x128 texture with srcRect from 64,32 to
   // 192,96 gives u 0.25..0.75 and v 0.25..0.75. A null texture falls back to the full range,
   // because its size cannot be read.
   renderPoly.ptTexX[0] = srcRect.left / (float)texture.width;
   renderPoly.ptTexY[0] = srcRect.top / (float)texture.height;
   renderPoly.ptTexX[1] = srcRect.right / (float)texture.width;
   renderPoly.ptTexY[1] = renderPoly.ptTexY[0];
   renderPoly.ptTexX[2] = renderPoly.ptTexX[1];
   renderPoly.ptTexY[2] = srcRect.bottom / (float)texture.height;
   renderPoly.ptTexX[3] = renderPoly.ptTexX[0];
   renderPoly.ptTexY[3] = renderPoly.ptTexY[2];
  } else {
   renderPoly.ptTexX[0] = 0.0f;
   renderPoly.ptTexY[0] = 0.0f;
   renderPoly.ptTexX[1] = 1.0f;
   renderPoly.ptTexY[1] = 0.0f;
   renderPoly.ptTexX[2] = 1.0f;
   renderPoly.ptTexY[2] = 1.0f;
   renderPoly.ptTexX[3] = 0.0f;
   renderPoly.ptTexY[3] = 1.0f;
  }
  // set drawing coordinates
  renderPoly.ptX[0] = drawRect.left;
  // Points run clockwise from top-left in y-down coordinates; renderDrawPolyDef's strip order
  // 0,1,3,2 depends on this order.
  renderPoly.ptY[0] = drawRect.top;
  renderPoly.ptX[1] = drawRect.right;
  renderPoly.ptY[1] = drawRect.top;
  renderPoly.ptX[2] = drawRect.right;
  renderPoly.ptY[2] = drawRect.bottom;
  renderPoly.ptX[3] = drawRect.left;
  renderPoly.ptY[3] = drawRect.bottom;
  // draw
  renderDrawPolyDef(renderPoly);
 }

 /**
  * Draws the whole texture into drawRect.
  */
 public void renderDraw2DImage(image texture, rectDef drawRect, float[] colorDef, boolean finalPoly) {
  renderDraw2DImage(texture, drawRect, null, colorDef, finalPoly);
 }

 /**
  * Starts a batch. use3d must match the polygons added, because it sets whether each point takes
  * two or three floats; usePremultiply controls both how colors are stored and which blend
  * function renderDrawPolysEnd uses.
  */
 public void renderDrawPolysBegin(boolean use3d, boolean usePremultiply) {
  // reset
  indiceCount = colorCount = texCoordCount = vertexCount = 0;
  this.renderPolys3D = use3d;
  this.renderPolysPreMultiply = usePremultiply;
  renderPolysBlend = false;
 }

 /**
  * Appends one triangle or quad to the batch; polygons with fewer than three points, or that would
  * not fit in the arrays, are dropped without notice. Points are copied in order, and each polygon
  * always reserves its index space.
  */
 public void renderDrawPolysAdd(polyDef poly) {
  // data
  int cnt, indiceTracker;

  // verify
  if (poly.numPoints < 3) {
   return;
  }
  // The limit counts points: every array holds 1104 points, the size of 276 quads.
  if (texCoordCount + poly.numPoints * 2 > renderArrayTexCoord.length || indiceCount + 6 > renderArrayIndice.length) {
   return;
  }

  // get vertexes
  for (cnt = 0; cnt < poly.numPoints; cnt++) {
   // vertex
   renderArrayVertex[vertexCount] = (float)poly.ptX[cnt];
   vertexCount++;
   renderArrayVertex[vertexCount] = (float)poly.ptY[cnt];
   vertexCount++;
   if (renderPolys3D) {
    // Z is negated so that positive depth lies in front of the camera, which looks down negative
    // Z.
    renderArrayVertex[vertexCount] = (float)-poly.ptZ[cnt];
    vertexCount++;
   }
   // texture coordinate
   renderArrayTexCoord[texCoordCount] = poly.ptTexX[cnt];
   texCoordCount++;
   renderArrayTexCoord[texCoordCount] = poly.ptTexY[cnt];
   texCoordCount++;
   // color
   if (renderPolysPreMultiply) {
    // Premultiplied storage scales RGB by alpha. Example: (1, 0.5, 0, 0.5) is stored as (0.5,
    // 0.25, 0, 0.5). Without multiColors, point 0's color is repeated for every point.
    if (poly.multiColors) {
     renderArrayColor[colorCount] = poly.ptColor[cnt][0] * poly.ptColor[cnt][3];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[cnt][1] * poly.ptColor[cnt][3];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[cnt][2] * poly.ptColor[cnt][3];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[cnt][3];
     colorCount++;
    } else {
     renderArrayColor[colorCount] = poly.ptColor[0][0] * poly.ptColor[0][3];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[0][1] * poly.ptColor[0][3];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[0][2] * poly.ptColor[0][3];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[0][3];
     colorCount++;
    }
   } else {
    if (poly.multiColors) {
     renderArrayColor[colorCount] = poly.ptColor[cnt][0];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[cnt][1];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[cnt][2];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[cnt][3];
     colorCount++;
    } else {
     renderArrayColor[colorCount] = poly.ptColor[0][0];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[0][1];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[0][2];
     colorCount++;
     renderArrayColor[colorCount] = poly.ptColor[0][3];
     colorCount++;
    }
   }
   // verify
   if (renderArrayColor[colorCount - 1] != 1.0f) {
    // The last value written is this point's alpha.
    renderPolysBlend = true;
   }
  }

  // index of this poly's first vertex
  if (poly.numPoints == 3) {
   // The first point's vertex number is the count of floats written before this polygon divided by
   // floats per point. Example: a 2D quad added after one earlier quad sees vertexCount 16, so (16
   // - 8) / 2 = 4.
   if (renderPolys3D) {
    indiceTracker = (vertexCount - 9) / 3;
   } else {
    indiceTracker = (vertexCount - 6) / 2;
   }
  } else {
   if (renderPolys3D) {
    indiceTracker = (vertexCount - 12) / 3;
   } else {
    indiceTracker = (vertexCount - 8) / 2;
   }
  }

  // set indices
  if (poly.numPoints == 3) {
   // Indices are shorts; the batch holds far fewer points than a short can number.
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 0);
   indiceCount += 1;
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 1);
   indiceCount += 1;
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 2);
   indiceCount += 1;
  } else {
   // Quad points in order around the edge give two triangles, 0,1,3 and 1,2,3, which share the 1-3
   // diagonal.
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 0);
   indiceCount += 1;
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 1);
   indiceCount += 1;
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 3);
   indiceCount += 1;
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 1);
   indiceCount += 1;
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 2);
   indiceCount += 1;
   renderArrayIndice[indiceCount] = (short)(indiceTracker + 3);
   indiceCount += 1;
  }
 }

 /**
  * Draws everything added since renderDrawPolysBegin with one glDrawElements; an empty batch draws
  * nothing and makes no GL call. The counters are not reset here, so calling this again draws the
  * same batch again.
  */
 public void renderDrawPolysEnd(image texture) {
  // verify
  if (vertexCount == 0) {
   return;
  }

  // release previous texture if it is a different one
  if (texture != renderPolysTex && renderPolysTex != null) {
   // A texture still bound from the previous batch is kept when the same image comes back, which
   // saves a bind; a different one is released first.
   renderPolysTex.unbind();
   renderPolysTex = null;
  }

  // verify texture
  if (texture != null) {
   // Loading here is not limited by the renderSetUp budget. A texture that fails to load leaves
   // the batch drawn with colors only.
   if (texture.attemptedToLoad == false) {
    texture.load();
   }
   if (texture.succeededToLoad == false) {
    texture = null;
   }
  }

  // setup
  if (texture != null) {
   // Blending is always on for a textured batch, whatever the alphas are.
   renderGL.gl.glEnable(GL10.GL_TEXTURE_2D);
   renderGL.gl.glEnable(GL10.GL_BLEND);
   if (texture != renderPolysTex) {
    texture.bind(); // bind new texture
    renderPolysTex = texture;
   }
  }

  // setup blending modes
  if (texture != null || renderPolysBlend) {
   renderGL.gl.glEnable(GL10.GL_BLEND);
   if (renderPolysPreMultiply) {
    renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
   } else {
    renderGL.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
   }
  }

  // setup array data
  if (renderPolys3D) {
   renderGL.glVertexPointer(3, GL10.GL_FLOAT, 0, renderArrayVertex, vertexCount);
  } else {
   renderGL.glVertexPointer(2, GL10.GL_FLOAT, 0, renderArrayVertex, vertexCount);
  }
  renderGL.glColorPointer(4, GL10.GL_FLOAT, 0, renderArrayColor, colorCount);
  if (texture != null) {
   renderGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, renderArrayTexCoord, texCoordCount);
  }
  renderGL.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
  renderGL.gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
  if (texture != null) {
   renderGL.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  }
  // Draws indiceCount indices as GL_TRIANGLES; vertices, colors and texture coordinates are all
  // indexed by the same point number.
  renderGL.glDrawElements(GL10.GL_TRIANGLES, indiceCount, GL10.GL_UNSIGNED_SHORT, renderArrayIndice);
  renderGL.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  renderGL.gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
  if (texture != null) {
   renderGL.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  }

  // restore
  if (texture != null) {
   // The texture itself stays bound and recorded in renderPolysTex, so a following batch with the
   // same image can skip binding.
   renderGL.gl.glDisable(GL10.GL_TEXTURE_2D);
   renderGL.gl.glDisable(GL10.GL_ALPHA_TEST);
   renderGL.gl.glDisable(GL10.GL_BLEND);
   renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
  }
 }

 /**
  * Draws one polygon of one to four points at once. It chooses blending from the opaque flag and
  * the alphas, loads the texture within the per-frame budget, matches the blend function to the
  * texture's alpha format, packs points into the single arrays and draws a strip, triangle, line
  * loop or line, then an optional outline. poly.drawFlags may change during the call but holds its
  * entry value again on return.
  */
 public void renderDrawPolyDef(polyDef poly) {
  // data
  image texture;
  boolean drawLineLoop;
  boolean renderBlend;
  boolean texturePreMultiply;
  int k, idx_ver, idx_tex, idx_col;

  // verify
  if (poly == null || poly.numPoints < 1) {
   return;
  }

  // release batch texture
  if (renderPolysTex != null) {
   // The batch path leaves its texture bound; releasing it here means this method starts with no
   // batch texture bound.
   renderPolysTex.unbind();
   renderPolysTex = null;
  }

  // drawFlags: 1 = 2D vertexes, 2 = fill, 4 = outline, 0x80 = opaque
  // an outline without fill is drawn in the fill pass
  if (poly.numPoints > 2 && (poly.drawFlags & 4) != 0 && (poly.drawFlags & 2) == 0) {
   // Outline-only polygons of three or four points are converted so the fill pass draws them as a
   // GL_LINE_LOOP with their texture and per-point colors; two-point polygons keep bit 4 and go
   // through the frame pass.
   drawLineLoop = true;
  } else {
   drawLineLoop = false;
  }

  // temporarily turn the outline into a fill
  if (drawLineLoop) {
   poly.drawFlags |= 2;
   poly.drawFlags &= ~4;
  }

  // determine if blending is needed
  if ((poly.drawFlags & 0x80) != 0) {
   // The 0x80 flag forces no blending; otherwise any point alpha other than 1 needs blending, and
   // only point 0 is checked when the polygon has a single color.
   renderBlend = false;
  } else {
   if (poly.multiColors) {
    renderBlend = false;
    // determine if blend needed
    for (k = 0; k < poly.numPoints && !renderBlend; k++) {
     if (poly.ptColor[k][3] != 1.0f) {
      renderBlend = true;
     }
    }
   } else {
    if (poly.ptColor[0][3] != 1.0f) {
     renderBlend = true;
    } else {
     renderBlend = false;
    }
   }
  }

  // determine/slow load texture
  if (poly.texture != null) {
   // A texture never attempted is loaded only while the budget lasts; past it, the polygon is
   // drawn untextured this time and a later call can try the load again.
   texture = poly.texture;
   if (texture.attemptedToLoad == false) {
    if (renderTextureLoadCount != 0) {
     texture.load();
     renderTextureLoadCount--;
    } else {
     texture = null;
    }
   }
   if (texture != null && texture.succeededToLoad == false) {
    texture = null;
   }
  } else {
   texture = null;
  }

  // determine if premultiply is necessary
  if (texture != null) {
   // Untextured polygons count as premultiplied, so their colors are scaled by alpha and blended
   // with GL_ONE as the source factor.
   texturePreMultiply = texture.isPremultiplied();
  } else {
   texturePreMultiply = true;
  }

  // setup texture
  if (texture != null) {
   renderGL.gl.glEnable(GL10.GL_TEXTURE_2D);
   // Without translucent colors, a texture with an alpha channel still needs blending unless the
   // polygon is marked opaque.
   if (renderBlend) {
    renderGL.gl.glEnable(GL10.GL_BLEND);
   } else {
    if (texture.hasAlphaChannel() && (poly.drawFlags & 0x80) == 0) {
     renderGL.gl.glEnable(GL10.GL_BLEND);
    }
   }
   // set decal/blend
   if (poly.texDecal) {
    // Decal mode keeps the current blend function; otherwise the blend function matches how the
    // texture stores alpha, with GL_ONE for premultiplied texels and GL_SRC_ALPHA for straight
    // ones.
    renderGL.gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL);
   } else {
    if (texturePreMultiply) {
     renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    } else {
     renderGL.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
   }
   // bind to texture
   texture.bind();
   // verify bind worked
   if (texture.succeededToLoad == false) {
    // bind can fail; the polygon is then drawn without texture, and blending stays on only when
    // the colors need it.
    renderGL.gl.glDisable(GL10.GL_TEXTURE_2D);
    renderGL.gl.glDisable(GL10.GL_ALPHA_TEST);
    if (renderBlend == false) {
     renderGL.gl.glDisable(GL10.GL_BLEND);
     renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
    }
    texture.unbind();
    texture = null;
   }
  } else {
   // use generic blending
   if (renderBlend) {
    renderGL.gl.glEnable(GL10.GL_BLEND);
    renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
   }
  }

  // check if single color
  if (poly.multiColors == false) {
   // A single color for all points goes through glColor4f, premultiplied unless the texture holds
   // straight alpha. Example: (1, 1, 1, 0.5) becomes (0.5, 0.5, 0.5, 0.5).
   if (texturePreMultiply == false) {
    renderGL.gl.glColor4f(poly.ptColor[0][0], poly.ptColor[0][1], poly.ptColor[0][2], poly.ptColor[0][3]);
   } else {
    renderGL.gl.glColor4f(
     poly.ptColor[0][0] * poly.ptColor[0][3],
     poly.ptColor[0][1] * poly.ptColor[0][3],
     poly.ptColor[0][2] * poly.ptColor[0][3],
     poly.ptColor[0][3]);
   }
  }

  // get vertexes
  idx_tex = idx_col = idx_ver = 0;
  // Bit 1 selects two floats per point; otherwise three are written with Z negated, as in the
  // batch path. Per-point colors are premultiplied except when a bound texture has straight alpha.
  for (k = 0; k < poly.numPoints; k++) {
   if ((poly.drawFlags & 1) == 0) {
    renderSingleVertex[idx_ver++] = (float)poly.ptX[k];
    renderSingleVertex[idx_ver++] = (float)poly.ptY[k];
    renderSingleVertex[idx_ver++] = (float)-poly.ptZ[k];
   } else {
    renderSingleVertex[idx_ver++] = (float)poly.ptX[k];
    renderSingleVertex[idx_ver++] = (float)poly.ptY[k];
   }
   renderSingleTexCoord[idx_tex++] = poly.ptTexX[k];
   renderSingleTexCoord[idx_tex++] = poly.ptTexY[k];
   if (poly.multiColors) {
    if (texture != null && texturePreMultiply == false) {
     renderSingleColor[idx_col++] = poly.ptColor[k][0];
     renderSingleColor[idx_col++] = poly.ptColor[k][1];
     renderSingleColor[idx_col++] = poly.ptColor[k][2];
    } else {
     renderSingleColor[idx_col++] = poly.ptColor[k][0] * poly.ptColor[k][3];
     renderSingleColor[idx_col++] = poly.ptColor[k][1] * poly.ptColor[k][3];
     renderSingleColor[idx_col++] = poly.ptColor[k][2] * poly.ptColor[k][3];
    }
    renderSingleColor[idx_col++] = poly.ptColor[k][3];
   }
  }

  // register color pointer
  if (poly.multiColors) {
   renderGL.glColorPointer(4, GL10.GL_FLOAT, 0, renderSingleColor, idx_col);
  }

  // register texture pointer
  if (texture != null) {
   renderGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, renderSingleTexCoord, idx_tex);
  }

  // register vertex pointer
  if ((poly.drawFlags & 1) != 0) {
   renderGL.glVertexPointer(2, GL10.GL_FLOAT, 0, renderSingleVertex, idx_ver);
  } else {
   renderGL.glVertexPointer(3, GL10.GL_FLOAT, 0, renderSingleVertex, idx_ver);
  }

  // setup single element
  renderSingleIndice[0] = 0;
  // For a filled quad the order 0,1,3,2 makes the strip's triangles 0,1,3 and 1,3,2, which cover a
  // quad whose points run around its edge; triangles and line loops use 0,1,2,3.
  renderSingleIndice[1] = 1;
  if (poly.numPoints == 4 && drawLineLoop == false) {
   renderSingleIndice[2] = 3;
   renderSingleIndice[3] = 2;
  } else {
   renderSingleIndice[2] = 2;
   renderSingleIndice[3] = 3;
  }

  // draw element
  if ((poly.drawFlags & 2) != 0 || texture != null) {
   // A texture alone makes the fill pass run, so a textured polygon without bit 2 is still drawn.
   // A single point draws nothing in this pass.
   renderGL.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
   if (texture != null) {
    renderGL.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
   }
   if (poly.multiColors) {
    renderGL.gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
   }
   if (poly.numPoints == 4) {
    if (drawLineLoop == false) {
     renderGL.glDrawElements(GL10.GL_TRIANGLE_STRIP, poly.numPoints, GL10.GL_UNSIGNED_SHORT, renderSingleIndice);
    } else {
     renderGL.glDrawElements(GL10.GL_LINE_LOOP, poly.numPoints, GL10.GL_UNSIGNED_SHORT, renderSingleIndice);
    }
   } else if (poly.numPoints == 3) {
    if (drawLineLoop == false) {
     renderGL.glDrawElements(GL10.GL_TRIANGLES, poly.numPoints, GL10.GL_UNSIGNED_SHORT, renderSingleIndice);
    } else {
     renderGL.glDrawElements(GL10.GL_LINE_LOOP, poly.numPoints, GL10.GL_UNSIGNED_SHORT, renderSingleIndice);
    }
   } else if (poly.numPoints == 2) {
    renderGL.glDrawElements(GL10.GL_LINES, poly.numPoints, GL10.GL_UNSIGNED_SHORT, renderSingleIndice);
   }
   renderGL.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
   if (texture != null) {
    renderGL.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
   }
   if (poly.multiColors) {
    renderGL.gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
   }
  }

  // restore texture
  if (texture != null) {
   // Blending is left on here when renderBlend holds; the final block turns it off after any
   // outline.
   if (poly.texDecal) {
    renderGL.gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
   }
   renderGL.gl.glDisable(GL10.GL_TEXTURE_2D);
   renderGL.gl.glDisable(GL10.GL_ALPHA_TEST);
   if (renderBlend == false) {
    renderGL.gl.glDisable(GL10.GL_BLEND);
    renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
   }
   texture.unbind();
  }

  // frame
  if ((poly.drawFlags & 4) != 0) {
   // The outline pass is reached by filled polygons with bit 4 and by outline-only polygons of one
   // or two points. A filled polygon gets a black outline, since its color array is already
   // disabled; an outline-only one uses its per-point colors or the color set earlier by
   // glColor4f.
   if ((poly.drawFlags & 2) != 0) {
    // black outline on filled polygons
    renderGL.gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
   } else {
    if (poly.multiColors) {
     renderGL.gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
    }
   }
   // setup index
   renderSingleIndice[2] = 2;
   // The strip order set for quads is undone so the loop visits the points in order.
   renderSingleIndice[3] = 3;
   // draw element
   renderGL.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
   renderGL.glDrawElements(GL10.GL_LINE_LOOP, poly.numPoints, GL10.GL_UNSIGNED_SHORT, renderSingleIndice);
   renderGL.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
   // restore
   if ((poly.drawFlags & 2) == 0) {
    if (poly.multiColors) {
     renderGL.gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
   }
  }

  // restore outline flag
  if (drawLineLoop) {
   // Undoes the temporary conversion, so the caller's polygon keeps its outline-only flags.
   poly.drawFlags |= 4;
   poly.drawFlags &= ~2;
  }

  // restore
  if (renderBlend) {
   // The blend function goes back to GL_ONE, GL_ZERO, the same state the texture restore sets.
   renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
   renderGL.gl.glDisable(GL10.GL_BLEND);
  }
 }

 /**
  * Builds renderPoly from a flat point array through polyDefPoly, then draws it. A given texture
  * is stretched over the first four points with texture corners (0,0), (1,0), (1,1), (0,1) in that
  * order; a drawType of 0 keeps the flags polyDefPoly chose.
  */
 public void renderDrawPolyArray(double[] ptValues, int numValues, float[] fillColor, image texture, int drawType) {
  // create polygon
  renderPoly.polyDefPoly(ptValues, numValues, fillColor);
  // set texture position
  if (texture != null) {
   renderPoly.texture = texture;
   renderPoly.ptTexX[0] = 0.0f;
   renderPoly.ptTexY[0] = 0.0f;
   renderPoly.ptTexX[1] = 1.0f;
   renderPoly.ptTexY[1] = 0.0f;
   renderPoly.ptTexX[2] = 1.0f;
   renderPoly.ptTexY[2] = 1.0f;
   renderPoly.ptTexX[3] = 0.0f;
   renderPoly.ptTexY[3] = 1.0f;
  }
  // update drawing flag
  if (drawType != 0) {
   renderPoly.drawFlags = drawType;
  }
  // draw
  renderDrawPolyDef(renderPoly);
 }

 /**
  * Integer-coordinate form of the method above, with the same texture mapping and flag rule.
  */
 public void renderDrawPolyArray(int[] ptValues, int numValues, float[] fillColor, image texture, int drawType) {
  // create polygon
  renderPoly.polyDefPoly(ptValues, numValues, fillColor);
  // set texture position
  if (texture != null) {
   renderPoly.texture = texture;
   renderPoly.ptTexX[0] = 0.0f;
   renderPoly.ptTexY[0] = 0.0f;
   renderPoly.ptTexX[1] = 1.0f;
   renderPoly.ptTexY[1] = 0.0f;
   renderPoly.ptTexX[2] = 1.0f;
   renderPoly.ptTexY[2] = 1.0f;
   renderPoly.ptTexX[3] = 0.0f;
   renderPoly.ptTexY[3] = 1.0f;
  }
  // update drawing flag
  if (drawType != 0) {
   renderPoly.drawFlags = drawType;
  }
  // draw
  renderDrawPolyDef(renderPoly);
 }

 /**
  * polyDefRect takes top and left before bottom and right; a drawType of 0 keeps the flags it
  * chose.
  */
 public void renderDrawRect(rectDef rectBounds, float[] fillColor, int drawType) {
  // create polygon
  renderPoly.polyDefRect(rectBounds.top, rectBounds.left, rectBounds.bottom, rectBounds.right, fillColor);
  // update drawing flag
  if (drawType != 0) {
   renderPoly.drawFlags = drawType;
  }
  // render
  renderDrawPolyDef(renderPoly);
 }

 /**
  * Turns the rectangle into a quad with per-point colors, leaving point 0 as polyDefRect set it.
  * Without swap, point 3 takes color1 and points 1 and 2 take color2; with swap, point 1 takes
  * color1 and points 2 and 3 take color2, so the color change runs across the other pair of edges.
  * Both color arrays need four entries.
  */
 public void renderDrawGradient(rectDef rectBounds, float[] color1, float[] color2, boolean swap) {
  // create polygon
  renderPoly.polyDefRect(rectBounds.top, rectBounds.left, rectBounds.bottom, rectBounds.right, color1);
  renderPoly.multiColors = true;
  // set colors
  if (swap) {
   for (int cnt = 0; cnt < 4; cnt++) {
    renderPoly.ptColor[1][cnt] = color1[cnt];
    renderPoly.ptColor[2][cnt] = color2[cnt];
    renderPoly.ptColor[3][cnt] = color2[cnt];
   }
  } else {
   for (int cnt = 0; cnt < 4; cnt++) {
    renderPoly.ptColor[1][cnt] = color2[cnt];
    renderPoly.ptColor[2][cnt] = color2[cnt];
    renderPoly.ptColor[3][cnt] = color1[cnt];
   }
  }
  // render
  renderDrawPolyDef(renderPoly);
 }

 /**
  * Draws one 2D segment outside the polygon path, using only glColor4f and the vertex array. A
  * null color draws opaque black; straight-alpha blending is enabled only for a translucent color
  * and turned off afterwards.
  */
 public void renderDrawLine(int x1, int y1, int x2, int y2, float[] lineColor) {
  // set color
  if (lineColor == null) {
   renderGL.gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
  } else {
   renderGL.gl.glColor4f(lineColor[0], lineColor[1], lineColor[2], lineColor[3]);
  }
  // set transparency
  if (lineColor != null && lineColor[3] != 1.0f) {
   renderGL.gl.glEnable(GL10.GL_BLEND);
   renderGL.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
  }
  // setup vertexes
  renderSingleVertex[0] = x1;
  renderSingleVertex[1] = y1;
  renderSingleVertex[2] = x2;
  renderSingleVertex[3] = y2;
  renderGL.glVertexPointer(2, GL10.GL_FLOAT, 0, renderSingleVertex, 4);
  // setup indice
  renderSingleIndice[0] = 0;
  renderSingleIndice[1] = 1;
  // draw element
  renderGL.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
  renderGL.glDrawElements(GL10.GL_LINES, 2, GL10.GL_UNSIGNED_SHORT, renderSingleIndice);
  renderGL.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  // restore transparency
  if (lineColor != null && lineColor[3] != 1.0f) {
   renderGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
   renderGL.gl.glDisable(GL10.GL_BLEND);
  }
 }

 /**
  * Draws a star as 2 * numPts triangles fanned from the center. The first loop draws tip, next
  * inner corner and center in colorO; the second draws previous inner corner, tip and center in
  * colorI, so each arm is split into two shaded halves. A null colorO gives opaque black, a null
  * colorI keeps the outer color, and numPts of 0 draws nothing.
  */
 public void renderDrawStar(int x, int y, int sizeO, int sizeI, int numPts, double ptOffset, float[] colorO, float[] colorI, int drawType) {
  // data
  int cnt;
  int numPts2 = numPts * 2;
  double angle, angle2;
  double sinA, cosA;
  double sinA2, cosA2;

  // initialize
  renderPoly.texture = null;
  renderPoly.numPoints = 3;
  renderPoly.texDecal = false;
  renderPoly.multiColors = false;
  // A drawType of 0 means a 2D fill.
  if (drawType != 0) {
   renderPoly.drawFlags = drawType;
  } else {
   renderPoly.drawFlags = 3;
  }

  // set outer color
  if (colorO != null) {
   renderPoly.ptColor[0][0] = colorO[0];
   renderPoly.ptColor[0][1] = colorO[1];
   renderPoly.ptColor[0][2] = colorO[2];
   renderPoly.ptColor[0][3] = colorO[3];
  } else {
   renderPoly.ptColor[0][0] = 0.0f;
   renderPoly.ptColor[0][1] = 0.0f;
   renderPoly.ptColor[0][2] = 0.0f;
   renderPoly.ptColor[0][3] = 1.0f;
  }

  // draw outer points
  for (cnt = 0; cnt < numPts; cnt++) {

   // determine angles (tip, following inner corner)
   angle = (cnt * 360.0d / numPts + ptOffset) * Math.PI / 180.0d;
   // Tips sit every 360 / numPts degrees from ptOffset, with inner corners halfway between them.
   // Example: numPts 5 puts tips at 0, 72, 144 degrees and so on, and corners at 36, 108 and so
   // on.
   angle2 = ((cnt * 2 + 1) * 360.0d / numPts2 + ptOffset) * Math.PI / 180.0d;
   sinA = Math.sin(angle);
   cosA = Math.cos(angle);
   sinA2 = Math.sin(angle2);
   cosA2 = Math.cos(angle2);

   // outer points
   renderPoly.ptX[0] = (int)((cosA * 0.0d) - (sinA * -sizeO) + 0.5d) + x;
   // Rotating (0, -size) by the angle gives x = size * sin and y = -size * cos, so angle 0 points
   // toward smaller y, which is up on a y-down screen. Example: size 10 at 90 degrees gives offset
   // (10, 0). The code adds 0.5 before the int cast.
   renderPoly.ptY[0] = (int)((sinA * 0.0d) + (cosA * -sizeO) + 0.5d) + y;
   renderPoly.ptX[1] = (int)((cosA2 * 0.0d) - (sinA2 * -sizeI) + 0.5d) + x;
   renderPoly.ptY[1] = (int)((sinA2 * 0.0d) + (cosA2 * -sizeI) + 0.5d) + y;
   renderPoly.ptX[2] = x;
   renderPoly.ptY[2] = y;

   // draw
   renderDrawPolyDef(renderPoly);
  }

  // set inner
  if (colorI != null) {
   renderPoly.ptColor[0][0] = colorI[0];
   renderPoly.ptColor[0][1] = colorI[1];
   renderPoly.ptColor[0][2] = colorI[2];
   renderPoly.ptColor[0][3] = colorI[3];
  }

  // draw inner points
  for (cnt = 0; cnt < numPts; cnt++) {

   // determine angles (preceding inner corner, tip)
   angle = ((cnt * 2 - 1) * 360.0d / numPts2 + ptOffset) * Math.PI / 180.0d;
   // cnt * 2 - 1 picks the corner before tip cnt; for cnt 0 this is a negative angle at the same
   // place as the last corner.
   angle2 = (cnt * 360.0d / numPts + ptOffset) * Math.PI / 180.0d;
   sinA = Math.sin(angle);
   cosA = Math.cos(angle);
   sinA2 = Math.sin(angle2);
   cosA2 = Math.cos(angle2);

   // inner points
   renderPoly.ptX[0] = (int)((cosA * 0.0d) - (sinA * -sizeI) + 0.5d) + x;
   renderPoly.ptY[0] = (int)((sinA * 0.0d) + (cosA * -sizeI) + 0.5d) + y;
   renderPoly.ptX[1] = (int)((cosA2 * 0.0d) - (sinA2 * -sizeO) + 0.5d) + x;
   renderPoly.ptY[1] = (int)((sinA2 * 0.0d) + (cosA2 * -sizeO) + 0.5d) + y;
   renderPoly.ptX[2] = x;
   renderPoly.ptY[2] = y;

   // draw
   renderDrawPolyDef(renderPoly);
  }
 }

 /**
  * Both halves of every arm use colorO.
  */
 public void renderDrawStar(int x, int y, int sizeO, int sizeI, int numPts, double ptOffset, float[] colorO, int drawType) {
  renderDrawStar(x, y, sizeO, sizeI, numPts, ptOffset, colorO, null, drawType);
 }
}
