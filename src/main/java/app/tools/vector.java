/*
 * Converts points and polygons between world space, a camera-relative frustum space and screen
 * pixels, with no GUI dependency. Callers set the viewport and frustum bounds with
 * view2DSetBounds, and the camera and depth ranges with the camera setters, before converting
 * anything. A pass starts with poly3DListReset. Each renderPolyDef call then takes the next slot
 * of a fixed pool of 340, loads the caller's polygon into it through polyDefCopy, applies the
 * render rotation and runs poly3DMake2D. That step rewrites the points in frustum space and sets
 * the slot's screen bounds, back-facing flag and visibility. The list getters read slots back
 * through the draw-order array, and the static util methods supply the rounding, angle and
 * rotation math.
 */
package app.tools;

//==========================================================
// 3D Vector engine free of Java GUI requirements
//==========================================================
public class vector {
	//==============================
	// Constants
	//==============================
	//Polygon structure
	private static final int VECTOR_3D_POLY_MAX_POINTS = 4;
	/**
	 * Size of the slot pool; both polygon lists and the order array are allocated at this length
	 * in the constructor and filled once, so slots are reused rather than reallocated.
	 */
	private static final int VECTOR_MAX_POLYS = 340;
	
	//Radian conversion multipliers
	private static double vectorRadianFromDegrees = (Math.PI / 180);
	private static double vectorRadianToDegrees = (180 / Math.PI);
	
	
	//==============================
	// Variables
	//==============================
	private polyDef 		vectorPolyDefList[]; //Poly definitions
	private poly3DDef 		vector3DPolyList[];	 //Polies currently on screen
	/**
	 * Maps list position to slot; poly3DListNextPoly writes the identity (position i holds i), and
	 * both list getters read slots through it.
	 */
	private int 			vector3DPolyOrder[]; //3D Poly draw order
	
	private cameraDef		vectorCurCam;		 //Current camera
	private rectDef			vectorViewPort;		 //Current view rect
	
	/**
	 * Frustum-space rectangle mapped onto vectorViewPort; convertWorld3DToScreen2D tests projected
	 * X and Y against it before mapping to pixels.
	 */
	private boundsDef 		vectorFrustumBounds; //2D Bounds to render
	private double			vectorFrustumCenterX;//where the looking at vector pierces the near 2D plane.
	private double			vectorFrustumCenterY;
	private double			vectorFrustumRangeNear;
	private double			vectorFrustumRangeFar;
	/**
	 * Frustum units per screen pixel (frustum width over viewport width); only view2DSetBounds
	 * sets these, so it must run before any screen conversion.
	 */
	private double			vectorFrustumScaleX; //Scale to convert frustum 2D to screen 2D
	private double			vectorFrustumScaleY;
	private rect3DDef		vectorFrustumRectNear;//rect representing near camera viewport
	private rect3DDef		vectorFrustumRectFar; //rect representing far camera viewport
	
	/**
	 * Number of slots handed out since poly3DListReset; poly3DListNextPoly clamps it below
	 * VECTOR_MAX_POLYS.
	 */
	private int 			vector3DPolyCount; 	 //Current number of polies in list
	
	/**
	 * Incremented by renderPolysBegin and stamped on each polygon made while vectorGroupOn is
	 * true; after poly3DListReset the first group is 1, which leaves 0 for ungrouped polygons.
	 */
	private int 			vectorGroupNum;
	private boolean			vectorGroupOn;
	
	/**
	 * Frustum 3D coordinates of the last point passed to convertWorld3DToScreen2D, saved before
	 * the perspective divide; poly3DMake2D reads them right after each call, so no other
	 * conversion may run in between.
	 */
	private double			vectorLastX, vectorLastY, vectorLastZ; //temp values when making 2D from 3D
	
	/**
	 * Screen X/Y of the current polygon's points, filled by poly3DMake2D and read by its back-face
	 * test.
	 */
	private double vectorX2D[]; //Temporary 2D arrays used for culling
	private double vectorY2D[];
	
	//Rendering Parameters
	private poly3DDef	vectorLast3DPoly;
	private polyDef 	vectorLastPoly;
	/**
	 * One pivot per rotation step: index 0 is used for the X-angle step, 1 for the Y-angle step
	 * and 2 for the Z-angle step, as chosen by renderSetOrigin's originSlot.
	 */
	private double		vectorRenderOriginX[];
	private double		vectorRenderOriginY[];
	private double 		vectorRenderOriginZ[];
	private double		vectorRenderAngleX, vectorRenderAngleY, vectorRenderAngleZ;
	/**
	 * When true, poly3DMake2D stores screen X/Y with Z set to 0 instead of frustum coordinates.
	 */
	private boolean 	vectorFlag2D; //Set to true to render poly collapsed to 0 on Z
	
	public vector() {
		//Create arrays
		vectorPolyDefList = new polyDef[VECTOR_MAX_POLYS];
		vector3DPolyList = new poly3DDef[VECTOR_MAX_POLYS];
		vector3DPolyOrder = new int[VECTOR_MAX_POLYS];
		vectorCurCam = new cameraDef();
		vectorViewPort = new rectDef(0, 0, 320, 320);
		vectorFrustumBounds = new boundsDef(-1, -1, 1, 1);
		vectorFrustumCenterX = 0;
		vectorFrustumCenterY = 0;
		vectorFrustumRectNear = new rect3DDef();
		vectorFrustumRectFar = new rect3DDef();
		vectorX2D = new double[VECTOR_3D_POLY_MAX_POINTS];
		vectorY2D = new double[VECTOR_3D_POLY_MAX_POINTS];
		vectorRenderOriginX = new double[3];
		vectorRenderOriginY = new double[3];
		vectorRenderOriginZ = new double[3];
		
		vectorRenderOriginX[0] = 0;
		vectorRenderOriginX[1] = 0;
		vectorRenderOriginX[2] = 0;
		vectorRenderOriginY[0] = 0;
		vectorRenderOriginY[1] = 0;
		vectorRenderOriginY[2] = 0;
		vectorRenderOriginZ[0] = 0;
		vectorRenderOriginZ[1] = 0;
		vectorRenderOriginZ[2] = 0;
		vectorRenderAngleX = 0;
		vectorRenderAngleY = 0;
		vectorRenderAngleZ = 0;
		vectorFlag2D = false;
		
		// Every slot is allocated up front, so poly3DListNextPoly and the getters can index any
		// slot below VECTOR_MAX_POLYS without null checks.
		for (int cCount = 0; cCount < VECTOR_MAX_POLYS; cCount++) {
			vectorPolyDefList[cCount] = new polyDef();
			vector3DPolyList[cCount] = new poly3DDef();
		}
	}
	
	/**
	 * Releases each pooled polyDef through its dispose method and drops the array and object
	 * references; the other methods dereference these fields without checks, so the instance must
	 * not be used afterwards.
	 */
	public void dispose() {
		int arrCount;
		
		//Destroy arrays
		if (vectorPolyDefList != null) {
			//Any polies remaining in here need to be destroyed
			for (arrCount = 0; arrCount < VECTOR_MAX_POLYS; arrCount++) {
				if (vectorPolyDefList[arrCount] != null) {
					vectorPolyDefList[arrCount].dispose();
					vectorPolyDefList[arrCount] = null;
				}
			}
			
			vectorPolyDefList = null;
		}
		
		if (vector3DPolyList != null) {
			for (arrCount = 0; arrCount < VECTOR_MAX_POLYS; arrCount++) {
				if (vector3DPolyList[arrCount] != null) {
					vector3DPolyList[arrCount] = null;
				}
			}
				
			vector3DPolyList = null;
		}
		
		if (vectorCurCam != null) {
			vectorCurCam = null;
		}
		
		if (vectorFrustumRectNear != null) {
			vectorFrustumRectNear = null;
		}
		
		if (vectorFrustumRectFar != null) {
			vectorFrustumRectFar = null;
		}
		
		if (vectorViewPort != null) {
			vectorViewPort = null;
		}
		
		//Destroy arrays		
		if (vector3DPolyOrder != null) {
			vector3DPolyOrder = null;
		}
		
		if (vectorX2D != null) {
			vectorX2D = null;
		}
		
		if (vectorY2D != null) {
			vectorY2D = null;
		}
		
		if (vectorRenderOriginX != null) {
			vectorRenderOriginX = null;
		}
		
		if (vectorRenderOriginY != null) {
			vectorRenderOriginY = null;
		}
		
		if (vectorRenderOriginZ != null) {
			vectorRenderOriginZ = null;
		}
	}

	//==============================
	// PUBLIC CAMERA
	//==============================
	public void cameraGet3DViewBounds(rect3DDef returnNear, rect3DDef returnFar) {
		//Get the world corners of the near and far camera viewports
		double		xyz[] = new double[3];
		rect3DDef	useNear, useFar;
		double		halfWidth, halfHeight;
		
		// A null argument sends that rectangle's corners into vectorFrustumRectNear or
		// vectorFrustumRectFar instead of into a caller's object.
		if (returnNear == null) {
			useNear = vectorFrustumRectNear;
		} else {
			useNear = returnNear;
		}
		
		if (returnFar == null) {
			useFar = vectorFrustumRectFar;
		} else {
			useFar = returnFar;
		}
		
		// Half-extents of the frustum bounds, placed symmetrically around frustum X/Y 0; with left
		// -1 and right 1 the half-width is 1, so the corners sit at plus or minus 1.
		halfWidth = (vectorFrustumBounds.right - vectorFrustumBounds.left) / 2.0;
		halfHeight = (vectorFrustumBounds.bottom - vectorFrustumBounds.top) / 2.0;
		
		//Near rect
		xyz[0] = -halfWidth;
		xyz[1] = -halfHeight;
		xyz[2] = vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useNear.xTL = xyz[0];
		useNear.yTL = xyz[1];
		useNear.zTL = xyz[2];
		
		xyz[0] = halfWidth;
		xyz[1] = -halfHeight;
		xyz[2] = vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useNear.xTR = xyz[0];
		useNear.yTR = xyz[1];
		useNear.zTR = xyz[2];
		
		xyz[0] = halfWidth;
		xyz[1] = halfHeight;
		xyz[2] = vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useNear.xBR = xyz[0];
		useNear.yBR = xyz[1];
		useNear.zBR = xyz[2];
		
		xyz[0] = -halfWidth;
		xyz[1] = halfHeight;
		xyz[2] = vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useNear.xBL = xyz[0];
		useNear.yBL = xyz[1];
		useNear.zBL = xyz[2];
		
		//Far rect
		xyz[0] = -halfWidth;
		xyz[1] = -halfHeight;
		xyz[2] = vectorFrustumRangeFar + vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useFar.xTL = xyz[0];
		useFar.yTL = xyz[1];
		useFar.zTL = xyz[2];
		
		xyz[0] = halfWidth;
		xyz[1] = -halfHeight;
		xyz[2] = vectorFrustumRangeFar + vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useFar.xTR = xyz[0];
		useFar.yTR = xyz[1];
		useFar.zTR = xyz[2];
		
		xyz[0] = halfWidth;
		xyz[1] = halfHeight;
		xyz[2] = vectorFrustumRangeFar + vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useFar.xBR = xyz[0];
		useFar.yBR = xyz[1];
		useFar.zBR = xyz[2];
		
		xyz[0] = -halfWidth;
		xyz[1] = halfHeight;
		xyz[2] = vectorFrustumRangeFar + vectorFrustumRangeNear;
		convertFrustum2DToWorld3D(xyz);
		useFar.xBL = xyz[0];
		useFar.yBL = xyz[1];
		useFar.zBL = xyz[2];
	}
	
	public double cameraGetRangeCamera() {
		return vectorFrustumRangeNear;
	}
	
	public double cameraGetRangeHorizon() {
		return vectorFrustumRangeFar;
	}
	
	/**
	 * Near is both the projection scale in convertFrustum3DToFrustum2D and the bound -near of the
	 * depth test; far is the upper depth bound.
	 */
	public void cameraSetRange(double rangeNear, double rangeFar) {
		vectorFrustumRangeNear = rangeNear;
		vectorFrustumRangeFar = rangeFar;
	}
	
	public void cameraGet3DPos(double pos[]) {
		pos[0] = vectorCurCam.cameraX;
		pos[1] = vectorCurCam.cameraY;
		pos[2] = vectorCurCam.cameraZ;
	}

	public void cameraSet3DPos(double camX, double camY, double camZ) {
		vectorCurCam.cameraX = camX;
		vectorCurCam.cameraY = camY;
		vectorCurCam.cameraZ = camZ;
	}

	public void cameraGetAngle(double camAngle[]) {
		camAngle[0] = vectorCurCam.cameraAngleX;
		camAngle[1] = vectorCurCam.cameraAngleY;
		camAngle[2] = vectorCurCam.cameraAngleZ;
	}

	public void cameraSetAngle(double camAngleX, double camAngleY, double camAngleZ) {
		vectorCurCam.cameraAngleX = camAngleX;
		vectorCurCam.cameraAngleY = camAngleY;
		vectorCurCam.cameraAngleZ = camAngleZ;
	}
	
	public void cameraGetRotatedStrafe(double camStrafeRot[]) {
		camStrafeRot[0] = vectorCurCam.cameraRStrafeX;
		camStrafeRot[1] = vectorCurCam.cameraRStrafeY;
		camStrafeRot[2] = vectorCurCam.cameraRStrafeZ;
	}

	public void cameraSetRotatedStrafe(double camStrafeRotX, double camStrafeRotY, double camStrafeRotZ) {
		vectorCurCam.cameraRStrafeX = camStrafeRotX;
		vectorCurCam.cameraRStrafeY = camStrafeRotY;
		vectorCurCam.cameraRStrafeZ = camStrafeRotZ;
	}

	public void cameraGetStrafe(double camStrafe[]) {
		camStrafe[0] = vectorCurCam.cameraStrafeX;
		camStrafe[1] = vectorCurCam.cameraStrafeY;
		camStrafe[2] = vectorCurCam.cameraStrafeZ;
	}

	public void cameraSetStrafe(double camStrafeX, double camStrafeY, double camStrafeZ) {
		vectorCurCam.cameraStrafeX = camStrafeX;
		vectorCurCam.cameraStrafeY = camStrafeY;
		vectorCurCam.cameraStrafeZ = camStrafeZ;
	}

	/**
	 * Goes field by field through cameraCopy, so the caller's object and the internal camera
	 * remain separate instances.
	 */
	public void cameraGetCamera(cameraDef returnCam) {
		returnCam.cameraCopy(vectorCurCam);
	}

	public void cameraSetCamera(cameraDef useCam) {
		vectorCurCam.cameraCopy(useCam);
	}
	
	/**
	 * Measures from the camera position plus the unrotated strafe offset to the given world point.
	 */
	public double cameraDistance(double pointX, double pointY, double pointZ) {
		double	useX, useY, useZ;
		double	camRot[] = new double[3];
		double	camXYZ[] = new double[3];
		
		cameraGet3DPos(camXYZ);
		
		useX = camXYZ[0];
		useY = camXYZ[1];
		useZ = camXYZ[2];
		
		cameraGetStrafe(camRot);
		
		useX += camRot[0];
		useY += camRot[1];
		useZ += camRot[2];
		
		return util3DDistance(useX - pointX, useY - pointY, useZ - pointZ);
	}
	
	//==============================
	// PUBLIC CONVERT
	//==============================
	public double convertScreen2DToFrustum2Dx(double worldX) {
		// Inverse of convertFrustum2DToScreen2Dx: screen 160 with viewport left 0, frustum left -1
		// and scale 0.00625 gives -1 + 160 * 0.00625 = 0.
		return vectorFrustumBounds.left + ((worldX - vectorViewPort.left) * vectorFrustumScaleX);
	}

	public double convertScreen2DToFrustum2Dy(double worldY) {
		return vectorFrustumBounds.top + ((worldY - vectorViewPort.top) * vectorFrustumScaleY);
	}

	public double convertFrustum2DToScreen2Dx(double x) {
		// Frustum x 0 with frustum left -1 and scale 0.00625 gives (0 + 1) / 0.00625 = 160, plus
		// viewport left.
		return ((x - vectorFrustumBounds.left) / vectorFrustumScaleX) + vectorViewPort.left;
	}

	public double convertFrustum2DToScreen2Dy(double y) {
		return ((y - vectorFrustumBounds.top) / vectorFrustumScaleY) + vectorViewPort.top;
	}

	/**
	 * Perspective divide in place: X and Y are scaled by near/|Z| and Z is kept, so with near 10
	 * the point (50, 20, 100) becomes (5, 2, 100). Negative Z divides by -Z, so points behind stay
	 * on the same side. Z equal to 0 leaves X and Y unchanged.
	 */
	public void convertFrustum3DToFrustum2D(double[] xyz) {
		//Convert 3D to 2D
		if (xyz[2] > 0) {
			if (xyz[0] != 0) {
				xyz[0] = xyz[0] * vectorFrustumRangeNear / xyz[2];
			}
			if (xyz[1] != 0) {
				xyz[1] = xyz[1] * vectorFrustumRangeNear / xyz[2];
			}
		} else if (xyz[2] < 0) {
			if (xyz[0] != 0) {
				xyz[0] = xyz[0] * vectorFrustumRangeNear / -xyz[2];
			}
			if (xyz[1] != 0) {
				xyz[1] = xyz[1] * vectorFrustumRangeNear / -xyz[2];
			}
		}
	}

	/**
	 * Undoes convertWorld3DToFrustum3D in reverse order: remove the strafe, undo the camera angles
	 * with utilReverse3DRotate, undo the R-strafe rotation with util3DRotate on the negated
	 * angles, then restore the camera position.
	 */
	public void convertFrustum3DToWorld3D(double[] xyz) {
		//convert 3D frustum to 3D world
		xyz[0] -= vectorCurCam.cameraStrafeX;
		xyz[1] -= vectorCurCam.cameraStrafeY;
		xyz[2] -= vectorCurCam.cameraStrafeZ;
		utilReverse3DRotate(xyz, vectorCurCam.cameraAngleX, vectorCurCam.cameraAngleY, vectorCurCam.cameraAngleZ);
		util3DRotate(xyz, -vectorCurCam.cameraRStrafeX, -vectorCurCam.cameraRStrafeY, -vectorCurCam.cameraRStrafeZ);

		xyz[0] += vectorCurCam.cameraX;
		xyz[1] += vectorCurCam.cameraY;
		// Z is mirrored around the camera Z, which is its own inverse: world 30 with camera Z 100
		// gives depth 70, and 70 maps back to 30.
		xyz[2] = vectorCurCam.cameraZ - xyz[2];
	}
	
	/**
	 * Moves the camera to the origin, with depth taken as cameraZ minus world Z, so a smaller
	 * world Z lies farther ahead. It then applies the R-strafe angles through a reverse rotation
	 * and the camera angles through util3DRotate, and finally adds the strafe offset in the
	 * rotated space.
	 */
	public void convertWorld3DToFrustum3D(double xyz[]) {
		//Render 3D world to 3D frustum

		xyz[0] -= vectorCurCam.cameraX;
		xyz[1] -= vectorCurCam.cameraY;
		xyz[2] = vectorCurCam.cameraZ - xyz[2];
		utilReverse3DRotate(xyz, -vectorCurCam.cameraRStrafeX, -vectorCurCam.cameraRStrafeY, -vectorCurCam.cameraRStrafeZ);
		util3DRotate(xyz, vectorCurCam.cameraAngleX, vectorCurCam.cameraAngleY, vectorCurCam.cameraAngleZ);
		xyz[0] += vectorCurCam.cameraStrafeX;
		xyz[1] += vectorCurCam.cameraStrafeY;
		xyz[2] += vectorCurCam.cameraStrafeZ;
	}
	
	public void convertWorld3DToFrustum2D(double[] xyz) {
		convertWorld3DToFrustum3D(xyz);
		convertFrustum3DToFrustum2D(xyz);
	}
	
	/**
	 * Returns whether the point is within the depth range and the frustum bounds. xyz always ends
	 * up with screen pixels in X and Y and frustum depth in xyz[2], even when the result is false.
	 */
	public boolean convertWorld3DToScreen2D(double[] xyz) {
		boolean		onScreen;
		
		//Render 3D world to 2D Screen

		convertWorld3DToFrustum3D(xyz);
		
		//Record 3D frustum values for later use
		vectorLastX = xyz[0];
		vectorLastY = xyz[1];
		vectorLastZ = xyz[2];

		convertFrustum3DToFrustum2D(xyz);

		//Check to see if out of z clipping planes, or off the screen
		onScreen = true;
		// The divide leaves Z unchanged, so this compares frustum depth; the accepted range is
		// -near to far inclusive.
		if (xyz[2] > vectorFrustumRangeFar) {
			onScreen = false;
		} else if (xyz[2] < -vectorFrustumRangeNear) {
			onScreen = false;
		} else if (xyz[0] < vectorFrustumBounds.left) {
			onScreen = false;
		} else if (xyz[0] > vectorFrustumBounds.right) {
			onScreen = false;
		} else if (xyz[1] < vectorFrustumBounds.top) {
			onScreen = false;
		} else if (xyz[1] > vectorFrustumBounds.bottom) {
			onScreen = false;
		}
		
		//transform to screen 2D position
		xyz[0] = ((xyz[0] - vectorFrustumBounds.left) / vectorFrustumScaleX) + vectorViewPort.left;
		xyz[1] = ((xyz[1] - vectorFrustumBounds.top) / vectorFrustumScaleY) + vectorViewPort.top;
		
		return onScreen;
	}
	
	public void convertFrustum2DToFrustum3D(double[] xyz) {
		// Reverses the perspective divide for a point at depth xyz[2]: with near 10, (5, 2, 100)
		// returns to (50, 20, 100).
		xyz[0] = (xyz[0] * xyz[2]) / vectorFrustumRangeNear;
		xyz[1] = (xyz[1] * xyz[2]) / vectorFrustumRangeNear;

	}

	public void convertFrustum2DToWorld3D(double[] xyz) {
		convertFrustum2DToFrustum3D(xyz);
		convertFrustum3DToWorld3D(xyz);
	}
		
	public void convertScreen2DToWorld3D(double[] xyz) {
		//Convert 2D screen to 3D world
		
		//Reverse 2D screen to 2D frustum
		xyz[0] = ((xyz[0] - vectorViewPort.left) * vectorFrustumScaleX) + vectorFrustumBounds.left;
		xyz[1] = ((xyz[1] - vectorViewPort.top) * vectorFrustumScaleY) + vectorFrustumBounds.top;
		
		convertFrustum2DToWorld3D(xyz);
	}
	
	public double transformFrustum2DToNewDepthX(double x, double newDepth) {
		// The offset from camera X is multiplied by newDepth / -near; with camera X 0, near 10 and
		// newDepth -20, x 5 becomes 0 - (-5 * -20 / -10) = 10.
		return vectorCurCam.cameraX - ((vectorCurCam.cameraX - x) * newDepth / -vectorFrustumRangeNear);
	}
	
	public double transformFrustum3DToNewDepthX(double x, double oldDepth, double newDepth) {
		// An offset of 5 at depth 10 moved to depth 30 becomes an offset of 15 from camera X.
		return vectorCurCam.cameraX - ((vectorCurCam.cameraX - x) * newDepth / oldDepth);
	}
	
	public double transformFrustum2DToNewDepthY(double y, double newDepth) {
		return vectorCurCam.cameraY - ((vectorCurCam.cameraY - y) * newDepth / -vectorFrustumRangeNear);
	}

	public double transformFrustum3DToNewDepthY(double y, double oldDepth, double newDepth) {
		return vectorCurCam.cameraY - ((vectorCurCam.cameraY - y) * newDepth / oldDepth);
	}
	
	public double transformGetRequiredDepthX(double objX, double f2dX) {
		// Solves the projection for depth: the world offset from camera X times near, divided by
		// the 2D offset from the frustum centre. An offset of 50 with near 10 and a 2D offset of 5
		// gives 100. A 2D X equal to the centre divides by zero and yields an infinite or NaN
		// double.
		return vectorFrustumRangeNear * (objX - vectorCurCam.cameraX) / (f2dX - vectorFrustumCenterX);
	}

	public double transformGetRequiredDepthY(double objY, double f2dY) {
		return vectorFrustumRangeNear * (objY - vectorCurCam.cameraY) / (f2dY - vectorFrustumCenterY);
	}
	
	public void transformScreen2DToWorld3D(double[] xyz) {
		//Used for finding the depth required to place a given object originally depicted
		//at given 2D screen location, regardless of current camera depth.
		
		double		testX, testY;
		double		testZ, finalZ;
		double		diff, closeness;
		double		object3Depth;
		
		testX = xyz[0];
		testY = xyz[1];
		object3Depth = xyz[2];
		
		// The step starts at 80% of the midpoint depth and shrinks by a quarter each round.
		closeness = 0.8;
		
		//take the center point for the horizon and camerafield
		testZ = (vectorFrustumRangeNear + vectorFrustumRangeFar) / 2;
		diff = testZ * closeness;
		finalZ = testZ;
		
		// A resulting world Z above the target adds the step to the depth; a world Z below it
		// subtracts the step. The search stops on an exact match or once the step is 1 or less.
		// Near 10 and far 190 give start depth 100 and step 80, and 80 * 0.75^k stays above 1
		// through k = 15, so 16 rounds run. If near plus far is 2.5 or less, no round runs and the
		// midpoint is returned.
		while (diff > 1) {
			xyz[0] = testX;
			xyz[1] = testY;
			xyz[2] = finalZ;
			convertScreen2DToWorld3D(xyz);
			testZ = xyz[2];
			
			if (testZ == object3Depth) {
				diff = 0;
			} else if (testZ > object3Depth) {
				finalZ += diff;
			} else {
				finalZ -= diff;
			}
			
			diff *= 0.75;
				
		}
		
		// Only xyz[2] is set here; xyz[0] and xyz[1] keep the world X and Y from the last
		// conversion, which used the depth before its final adjustment.
		xyz[2] = finalZ;
	}
	
	//==============================
	// PUBLIC POLY3D
	//==============================
	public boolean poly3DMake2D(poly3DDef currentPoly) {
		boolean		lookingAtBack;
		int			count;
		double		diff1, diff2;
		polyDef		thisPolyDef;
		double		minZ, maxZ;
	
		double 		xyz[] = new double[3];
		
		// The count == 0 tests below seed minZ, maxZ and the bounds from the first point, so these
		// zeros and the slot's old bounds never leak into the result.
		minZ = 0;
		maxZ = 0;
		
		thisPolyDef = vectorPolyDefList[currentPoly.index];
		
		for (count = 0; count < thisPolyDef.numPoints; count++) {
			xyz[0] = thisPolyDef.ptX[count];
			xyz[1] = thisPolyDef.ptY[count];
			xyz[2] = thisPolyDef.ptZ[count];
			
			// The per-point onScreen result plays no part; visibility is decided below from the
			// whole polygon's depth range and bounding box.
			convertWorld3DToScreen2D(xyz);
			vectorX2D[count] = xyz[0];
			vectorY2D[count] = xyz[1];
				
			if (vectorFlag2D) {
				thisPolyDef.ptX[count] = xyz[0];
				thisPolyDef.ptY[count] = xyz[1];
				thisPolyDef.ptZ[count] = 0;
			} else {
				thisPolyDef.ptX[count] = vectorLastX;
				thisPolyDef.ptY[count] = vectorLastY;
				thisPolyDef.ptZ[count] = vectorLastZ;
			}
			// Bounds are stored rounded while comparisons use the unrounded value: 10.4 then 10.3
			// stores 10 and keeps it, since 10.3 is not below 10.
			if ((count == 0) || (xyz[1] < currentPoly.bounds2DT)) {
				currentPoly.bounds2DT = utilDbl2Int(xyz[1]);
			}
			if ((count == 0) || (xyz[0] < currentPoly.bounds2DL)) {
				currentPoly.bounds2DL = utilDbl2Int(xyz[0]);
			}
			if ((count == 0) || (xyz[1] > currentPoly.bounds2DB)) {
				currentPoly.bounds2DB = utilDbl2Int(xyz[1]);
			}
			if ((count == 0) || (xyz[0] > currentPoly.bounds2DR)) {
				currentPoly.bounds2DR = utilDbl2Int(xyz[0]);
			}
			if ((count == 0) || (vectorLastZ < minZ)) {
				minZ = vectorLastZ;
			}
			if ((count == 0) || (vectorLastZ > maxZ)) {
				maxZ = vectorLastZ;
			}
			
		}
		
		//See if looking at back of poly
		lookingAtBack = false;
		// Winding test on the first three screen points only: a negative turn from edge 0→1 to
		// edge 1→2, as measured by utilGetDifAngle, marks the back. Polygons with fewer than three
		// points count as front-facing.
		if (thisPolyDef.numPoints > 2) {
			diff1 = utilGetAngleDegrees(vectorX2D[0], vectorY2D[0], vectorX2D[1], vectorY2D[1]);
			diff2 = utilGetAngleDegrees(vectorX2D[1], vectorY2D[1], vectorX2D[2], vectorY2D[2]);
			if (utilGetDifAngle(diff1, diff2) < 0) {
				lookingAtBack = true;
			}
		}
		
		thisPolyDef.lookingAtBack = lookingAtBack;
		
		// Hidden only when every point is beyond far or every point is nearer than -near; a
		// polygon that straddles a depth plane stays in.
		if (minZ > vectorFrustumRangeFar) {
			currentPoly.visible = false;
		} else if (maxZ < -vectorFrustumRangeNear) {
			currentPoly.visible = false;
		} else {
			// The comparisons are strict, so a box that only touches the viewport edge still
			// counts as visible.
			if ((currentPoly.bounds2DT > vectorViewPort.bottom) || (currentPoly.bounds2DL > vectorViewPort.right)) {
				currentPoly.visible = false;
			} else if ((currentPoly.bounds2DB < vectorViewPort.top) || (currentPoly.bounds2DR < vectorViewPort.left)) {
				currentPoly.visible = false;
			} else {
				currentPoly.visible = true;
			}
		}
		
		return currentPoly.visible;
	}

	//==============================
	// PUBLIC POLY3D LIST
	//==============================
	public void poly3DListReset() {
		// Clears only the counters and last-poly pointers; slot contents remain until later
		// renderPolyDef calls overwrite them.
		vector3DPolyCount = 0;
		vectorGroupNum = 0;
		vectorGroupOn = false;
		vectorLast3DPoly = null;
		vectorLastPoly = null;
	}

	public poly3DDef poly3DListNextPoly() {
		//gets the next open slot in the list
		
		vector3DPolyOrder[vector3DPolyCount] = vector3DPolyCount;
		vector3DPolyCount += 1;
		
		//Make sure we don't go off the end
		if (vector3DPolyCount >= VECTOR_MAX_POLYS) {
			vector3DPolyCount = VECTOR_MAX_POLYS - 1;
		}
		
		vector3DPolyList[vector3DPolyCount - 1].index = vector3DPolyCount - 1;
		return vector3DPolyList[vector3DPolyCount - 1];
	}
	
	public poly3DDef poly3DListLastPoly() {
		//get the last poly in the list
	
		if (vector3DPolyCount == 0) {
			return null;
		}
		
		return vector3DPolyList[vector3DPolyCount - 1];
	}
	
	public int poly3DListGetNumPolies() {
		return vector3DPolyCount;
	}
	
	public polyDef poly3DListGetPoly(int p1, boolean visibleOnly) {
		// Returns null for an index outside 0..count-1, or for a hidden slot when visibleOnly is
		// true; otherwise the polyDef the slot names through its index.
		if (p1 < 0) {
			return null;
		} else if (p1 >= vector3DPolyCount) {
			return null;
		} else if (visibleOnly) {
			if (!vector3DPolyList[vector3DPolyOrder[p1]].visible) {
				return null;
			}
		}

		return vectorPolyDefList[vector3DPolyList[vector3DPolyOrder[p1]].index];
	}
	
	public poly3DDef poly3DListGet3DPoly(int p1, boolean visibleOnly) {
		if (p1 < 0) {
			return null;
		} else if (p1 >= vector3DPolyCount) {
			return null;
		} else if (visibleOnly) {
			if (!vector3DPolyList[vector3DPolyOrder[p1]].visible) {
				return null;
			}
		}

		return vector3DPolyList[vector3DPolyOrder[p1]];
	}
	
	//==============================
	// PUBLIC RENDERING
	//==============================
	public void renderRotate(double xyz[]) {
		double	inXYZ[] = new double[3];
		
		if ((vectorRenderAngleX == 0) && (vectorRenderAngleY == 0) && (vectorRenderAngleZ == 0)) {
			return;
		}
		
		inXYZ[0] = xyz[0] - vectorRenderOriginX[2];
		inXYZ[1] = xyz[1] - vectorRenderOriginY[2];
		util2DRotate(inXYZ, vectorRenderAngleZ);
		xyz[0] = inXYZ[0] + vectorRenderOriginX[2];
		xyz[1] = inXYZ[1] + vectorRenderOriginY[2];
		inXYZ[0] = xyz[0] - vectorRenderOriginX[1];
		inXYZ[1] = xyz[2] - vectorRenderOriginZ[1];
		util2DRotate(inXYZ, vectorRenderAngleY);
		xyz[0] = inXYZ[0] + vectorRenderOriginX[1];
		xyz[2] = inXYZ[1] + vectorRenderOriginZ[1];
		inXYZ[0] = xyz[2] - vectorRenderOriginZ[0];
		inXYZ[1] = xyz[1] - vectorRenderOriginY[0];
		util2DRotate(inXYZ, vectorRenderAngleX);
		xyz[2] = inXYZ[0] + vectorRenderOriginZ[0];
		xyz[1] = inXYZ[1] + vectorRenderOriginY[0];
	}
	
	/**
	 * Inverse of renderRotate(double[]): the same steps with negated angles in reverse order,
	 * pivot 0 first and pivot 2 last.
	 */
	public void renderReverseRotate(double xyz[]) {
		double	inXYZ[] = new double[3];
		
		if ((vectorRenderAngleX == 0) && (vectorRenderAngleY == 0) && (vectorRenderAngleZ == 0)) {
			return;
		}
			
		inXYZ[0] = xyz[2] - vectorRenderOriginZ[0];
		inXYZ[1] = xyz[1] - vectorRenderOriginY[0];
		util2DRotate(inXYZ, -vectorRenderAngleX);
		xyz[2] = inXYZ[0] + vectorRenderOriginZ[0];
		xyz[1] = inXYZ[1] + vectorRenderOriginY[0];
		inXYZ[0] = xyz[0] - vectorRenderOriginX[1];
		inXYZ[1] = xyz[2] - vectorRenderOriginZ[1];
		util2DRotate(inXYZ, -vectorRenderAngleY);
		xyz[0] = inXYZ[0] + vectorRenderOriginX[1];
		xyz[2] = inXYZ[1] + vectorRenderOriginZ[1];
		inXYZ[0] = xyz[0] - vectorRenderOriginX[2];
		inXYZ[1] = xyz[1] - vectorRenderOriginY[2];
		util2DRotate(inXYZ, -vectorRenderAngleZ);
		xyz[0] = inXYZ[0] + vectorRenderOriginX[2];
		xyz[1] = inXYZ[1] + vectorRenderOriginY[2];
	}
	
	/**
	 * Applies the same three steps in place to every point of the slot's polyDef; renderPolyDef
	 * calls it before projection.
	 */
	public void renderRotate(poly3DDef thisPoly) {
		double			xyz[] = new double[3];
		polyDef		thisPolyDef;
		int				count;
		
		if ((vectorRenderAngleX == 0) && (vectorRenderAngleY == 0) && (vectorRenderAngleZ == 0)) {
			return;
		}
		
		thisPolyDef = vectorPolyDefList[thisPoly.index];
		for (count = 0; count < thisPolyDef.numPoints; count++) {
			xyz[0] = thisPolyDef.ptX[count] - vectorRenderOriginX[2];
			xyz[1] = thisPolyDef.ptY[count] - vectorRenderOriginY[2];
			util2DRotate(xyz, vectorRenderAngleZ);
			thisPolyDef.ptX[count] = xyz[0] + vectorRenderOriginX[2];
			thisPolyDef.ptY[count] = xyz[1] + vectorRenderOriginY[2];
			xyz[0] = thisPolyDef.ptX[count] - vectorRenderOriginX[1];
			xyz[1] = thisPolyDef.ptZ[count] - vectorRenderOriginZ[1];
			util2DRotate(xyz, vectorRenderAngleY);
			thisPolyDef.ptX[count] = xyz[0] + vectorRenderOriginX[1];
			thisPolyDef.ptZ[count] = xyz[1] + vectorRenderOriginZ[1];
			xyz[0] = thisPolyDef.ptZ[count] - vectorRenderOriginZ[0];
			xyz[1] = thisPolyDef.ptY[count] - vectorRenderOriginY[0];
			util2DRotate(xyz, vectorRenderAngleX);
			thisPolyDef.ptZ[count] = xyz[0] + vectorRenderOriginZ[0];
			thisPolyDef.ptY[count] = xyz[1] + vectorRenderOriginY[0];
		}
	}
	
	/**
	 * originSlot picks the step the pivot belongs to (0 X, 1 Y, 2 Z); any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void renderSetOrigin(double p1, double p2, double p3, int originSlot) {
		vectorRenderOriginX[originSlot] = p1;
		vectorRenderOriginY[originSlot] = p2;
		vectorRenderOriginZ[originSlot] = p3;
	}
	
	public void renderSetAngle(double angleX, double angleY, double angleZ) {
		vectorRenderAngleX = angleX;
		vectorRenderAngleY = angleY;
		vectorRenderAngleZ = angleZ;
	}
	
	public poly3DDef renderGetLast3DPoly() {
		return vectorLast3DPoly;
	}
	
	public polyDef renderGetLastPoly () {
		return vectorLastPoly;
	}
	
	/**
	 * Hides the last poly when its lookingAtBack differs from the argument; cards passes its
	 * lookingFromFront, so the table and its shadow show only from that side.
	 */
	public void renderCullLastPoly(boolean lastPolyVisibleIfLookingAtFront) {
		// Does nothing before the first renderPolyDef after a reset. It can only clear visible,
		// never set it, and the list getters with visibleOnly then skip the slot.
		if (vectorLastPoly != null) {
			if (vectorLastPoly .lookingAtBack != lastPolyVisibleIfLookingAtFront) {
				vectorLast3DPoly.visible = false;
			}
		}
	}
	
	public boolean renderPolyDef(polyDef thisPolyDef) {
		poly3DDef	this3DPolyDef;
		boolean			visible;
		
		this3DPolyDef = poly3DListNextPoly();
	
		vectorPolyDefList[this3DPolyDef.index].polyDefCopy(thisPolyDef);
		
		if (vectorGroupOn) {
			vectorPolyDefList[this3DPolyDef.index].groupNum = vectorGroupNum;
		} else {
			vectorPolyDefList[this3DPolyDef.index].groupNum = 0;
		}
		
		//Rotation
		renderRotate(this3DPolyDef);
		
		vectorLast3DPoly = this3DPolyDef;
		vectorLastPoly = vectorPolyDefList[this3DPolyDef.index];
		visible = poly3DMake2D(this3DPolyDef);
		
		return visible;
	}
	
	/**
	 * Polygons added between renderPolysBegin and renderPolysEnd share one groupNum, and each
	 * Begin starts a new number.
	 */
	public void renderPolysBegin() {
		vectorGroupNum += 1;
		vectorGroupOn = true;
	}
	
	public void renderPolysEnd() {
		vectorGroupOn = false;
	}

	//==============================
	// PUBLIC VIEW2D/3D
	//==============================
	public void view2DGetBounds(rectDef returnViewPort, boundsDef returnFrustumBounds) {
		if (returnViewPort != null) {
			returnViewPort.copyRect(vectorViewPort);
		}
		if (returnFrustumBounds != null) {
			returnFrustumBounds.copyRect(vectorFrustumBounds);
		}
	}
	
	/**
	 * Copies both rectangles, then derives the centre and the scale; frustum width 2 over viewport
	 * width 320 gives a scale X of 0.00625 frustum units per pixel.
	 */
	public void view2DSetBounds(rectDef viewPort, boundsDef frustumBounds) {
		vectorViewPort.copyRect(viewPort);
		
		vectorFrustumBounds.copyRect(frustumBounds);
		
		vectorFrustumCenterX = vectorFrustumBounds.centerX();
		vectorFrustumCenterY = vectorFrustumBounds.centerY();
		vectorFrustumScaleX = vectorFrustumBounds.width() / (double)vectorViewPort.width();
		vectorFrustumScaleY = vectorFrustumBounds.height() / (double)vectorViewPort.height();
		
	}	
	
	//==============================
	// DOUBLE TO INTEGER
	//==============================
	public static int utilDbl2Int(double thisVal) {
		//Round double value to nearest integer
		double		thisDiff;
		
		// Rounds half away from zero: 2.5 + 0.5 truncates to 3, -2.5 - 0.5 truncates to -3, and
		// -2.4 becomes (int) -2.9 = -2.
		thisDiff = 0.5;
		if (thisVal < 0) {
			thisDiff = -thisDiff;
		}
		
		return (int)(thisVal + thisDiff);
	}
	
	//==============================
	// UTIL
	//==============================
	public static double utilGetLength(double p1, double p2) {
		return Math.sqrt((p1 * p1) + (p2 * p2));
	}
	
	public static int utilGetLength(int p1, int p2) {
		// Squares are taken in double so large ints do not overflow before the square root; the
		// +0.5 then rounds, e.g. (3, 4) gives 5.
		return (int)(Math.sqrt(((double)p1 * p1) + ((double)p2 * p2)) + 0.5);
	}
	
	/**
	 * Angle in radians from the first point to the goal: the atan of the slope, plus PI when the
	 * goal is to the left. When the points share exactly one of X or Y, the base angle is 0, so a
	 * goal straight left gives PI and one straight up or down gives 0; identical points give 0.
	 */
	public static double utilGetAngleRadian(double deltaX, double deltaY, double goalDeltaX, double goalDeltaY) {
		double		angle;
		
		if ((deltaX == goalDeltaX) && (deltaY == goalDeltaY)) {
			return 0;
		}
		
		if ((deltaX == goalDeltaX) || (deltaY == goalDeltaY)) {
			//Math impossibility
			angle = Math.atan(0);
		} else {
			angle = Math.atan((goalDeltaY - deltaY) / (goalDeltaX - deltaX));
		}
		
		if (goalDeltaX < deltaX) {
			angle += Math.PI;
		}
		
		return angle;
	}
	
	/**
	 * Clockwise angle in degrees with 0 pointing toward negative Y: from (0, 0), goal (1, 0) gives
	 * 90, (0, 1) gives 180, (-1, 0) gives 270, (0, -1) gives 0, and (1, 1) gives 45 + 90 = 135.
	 */
	public static double utilGetAngleDegrees(double deltaX, double deltaY, double goalDeltaX, double goalDeltaY) {
		double		angle;
		double		tempY;
		double		tempX;
		
		//Change starting position
		if ((goalDeltaX >= deltaX) && (goalDeltaY < deltaY)) {
			//Top right quadrant
			tempX = -(goalDeltaY - deltaY);
			tempX += deltaX;
			tempY = (goalDeltaX - deltaX);
			tempY += deltaY;
		} else if ((goalDeltaX < deltaX) && (goalDeltaY < deltaY)) {
			//Top left quadrant
			tempX = -(goalDeltaX - deltaX);
			tempX += deltaX;
			tempY = -(goalDeltaY - deltaY);
			tempY += deltaY;
		} else if ((goalDeltaX < deltaX) && (goalDeltaY >= deltaY)) {
			//Bottom left quadrant
			tempX = (goalDeltaY - deltaY);
			tempX += deltaX;
			tempY = -(goalDeltaX - deltaX);
			tempY += deltaY;
		} else {
			tempX = goalDeltaX;
			tempY = goalDeltaY;
		}
		
		// The branches above turned the goal by a multiple of 90 degrees into the lower-right
		// quadrant around the start, so this angle stays within 0 to 90 and the additions below
		// restore the quadrant.
		angle = utilGetAngleRadian(deltaX, deltaY, tempX, tempY) * vectorRadianToDegrees;
		
		if ((goalDeltaX > deltaX) && (goalDeltaY >= deltaY)) {
			angle += 90;
		} else if ((goalDeltaX <= deltaX) && (goalDeltaY > deltaY)) {
			angle += 180;
		} else if ((goalDeltaX < deltaX) && (goalDeltaY <= deltaY)) {
			angle += 270;
		}
		
		return angle;
	}
	
	/**
	 * Signed turn wrapped into [-180, 180): from 350 to 10 gives -340 + 360 = 20, and from 10 to
	 * 190 gives 180 - 360 = -180.
	 */
	public static double utilGetDifAngle(double angle1, double angle2) {
		double diff;
		
		diff = angle2 - angle1;
		while (diff < -180) {
			diff += 360;
		}
		while (diff >= 180) {
			diff -= 360;
		}
		
		return diff;
	}
	
	public static void util2DRotate(double xy[], double angle) {
		//Rotate 2D in degrees on flat plane
		double		outX, outY, radAngle;
		double		s, c;
		
		radAngle = angle * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);

		outX = xy[0];
		outY = xy[1];
		
		xy[0] = (c * outX) - (s * outY);
		xy[1] = (s * outX) + (c * outY);
	}
	
	/**
	 * Rotates in double and rounds each coordinate with utilDbl2Int, so (10, 0) by 45 degrees
	 * gives (7, 7).
	 */
	public static void util2DRotate(int xy[], double angle) {
		//Rotate 2D in degrees on flat plane
		double		inX, inY;
		double		outX, outY, radAngle;
		double		s, c;
		
		radAngle = angle * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);

		inX = (double)xy[0];
		inY = (double)xy[1];
		
		outX = (c * inX) - (s * inY);
		outY = (s * inX) + (c * inY);
		
		xy[0] = utilDbl2Int(outX);
		xy[1] = utilDbl2Int(outY);
	}
	
	/**
	 * Shifts to the centre, rotates and shifts back: (2, 1) about (1, 1) by 90 degrees becomes (1,
	 * 2).
	 */
	public static void util2DCenterRotate(double xy[], double centerX, double centerY, double angle) {
		//Rotate a point on a plane around a center point
		xy[0] -= centerX;
		xy[1] -= centerY;
		
		util2DRotate(xy, angle);
		
		xy[0] += centerX;
		xy[1] += centerY;

	}
	
	public static void util2DCenterRotate(int xy[], int centerX, int centerY, double angle) {
		//Rotate a point on a plane around a center point
		xy[0] -= centerX;
		xy[1] -= centerY;
		
		util2DRotate(xy, angle);
		
		xy[0] += centerX;
		xy[1] += centerY;

	}
	
	/**
	 * Applies the Z, then Y, then X rotations in degrees, each on the previous result;
	 * utilReverse3DRotate with the same angles undoes it.
	 */
	public static void util3DRotate(double xyz[], double angleX, double angleY, double angleZ) {
		//Rotate 3D in degrees
		double		s;
		double		c;
		double		radAngle;
		double		inX, inY, inZ;
		double		outX, outY, outZ;
		
		inX = xyz[0];
		inY = xyz[1];
		inZ = xyz[2];

		//Rotate Z
		radAngle = angleZ * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);
		outX = (c * inX) - (s * inY);
		outY = (s * inX) + (c * inY);
		outZ = inZ;
		
		inX = outX;
		inY = outY;
		
		//Rotate Y
		radAngle = angleY * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);
		// Only X and Z change in this step; Y keeps its value from the Z step and feeds the X
		// step.
		outX = (c * inX) - (s * inZ);
		outZ = (s * inX) + (c * inZ);
		
		inZ = outZ;
		
		//Rotate X
		radAngle = angleX * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);
		outZ = (c * inZ) - (s * inY);
		outY = (s * inZ) + (c * inY);
		
		xyz[0] = outX;
		xyz[1] = outY;
		xyz[2] = outZ;
	}
	
	public static void utilReverse3DRotate(double xyz[], double angleX, double angleY, double angleZ) {
		//Reverse-rotate 3D in degrees 
		double		s;
		double		c;
		double		radAngle;
		double		inX, inY, inZ;
		double		outX, outY, outZ;
		
		// Negating the angles and running the steps in X, Y, Z order makes this the inverse of
		// util3DRotate.
		angleX = -angleX;
		angleY = -angleY;
		angleZ = -angleZ;
		
		inX = xyz[0];
		inY = xyz[1];
		inZ = xyz[2];
		
		//Rotate X
		radAngle = angleX * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);
		outZ = (c * inZ) - (s * inY);
		outY = (s * inZ) + (c * inY);
		
		inZ = outZ;
		inY = outY;
		
		//Rotate Y
		radAngle = angleY * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);
		outX = (c * inX) - (s * inZ);
		outZ = (s * inX) + (c * inZ);
		
		inX = outX;
		inZ = outZ;
		
		//Rotate Z
		radAngle = angleZ * vectorRadianFromDegrees;
		s = Math.sin(radAngle);
		c = Math.cos(radAngle);
		outX = (c * inX) - (s * inY);
		outY = (s * inX) + (c * inY);
		
		xyz[0] = outX;
		xyz[1] = outY;
		xyz[2] = outZ;
	}
	
	/**
	 * Gives the Euclidean length: (2, 3, 6) yields flat sqrt(40), then sqrt(9 + 40) = 7.
	 */
	public static double util3DDistance(double cX, double cY, double cZ) {
		//Distance on the X/Z plane first, then combined with Y
		double		flatDist;
		
		flatDist = Math.sqrt((cX * cX) + (cZ * cZ));
		return Math.sqrt((cY * cY) + (flatDist * flatDist));
	}

	//==============================
	// TYPES
	//==============================
	public class cameraDef {
		/**
		 * Position; camera angles in degrees; the R-strafe angles, applied before the camera
		 * angles; and the strafe offset, added after rotation, as convertWorld3DToFrustum3D uses
		 * them. As an inner class, each instance needs an enclosing vector.
		 */
		public double			cameraX, cameraY, cameraZ;
		public double			cameraAngleX, cameraAngleY, cameraAngleZ;
		public double			cameraRStrafeX, cameraRStrafeY, cameraRStrafeZ;
		public double			cameraStrafeX, cameraStrafeY, cameraStrafeZ;
		
		/**
		 * Copies all twelve fields, so cameraGetCamera and cameraSetCamera pass the camera by
		 * value.
		 */
		public void cameraCopy(cameraDef sourceCam) {
			cameraX = sourceCam.cameraX;
			cameraY = sourceCam.cameraY;
			cameraZ = sourceCam.cameraZ;
			cameraAngleX = sourceCam.cameraAngleX;
			cameraAngleY = sourceCam.cameraAngleY;
			cameraAngleZ = sourceCam.cameraAngleZ;
			cameraRStrafeX = sourceCam.cameraRStrafeX;
			cameraRStrafeY = sourceCam.cameraRStrafeY;
			cameraRStrafeZ = sourceCam.cameraRStrafeZ;
			cameraStrafeX = sourceCam.cameraStrafeX;
			cameraStrafeY = sourceCam.cameraStrafeY;
			cameraStrafeZ = sourceCam.cameraStrafeZ;
		}
	}

	public class rect3DDef {
		/**
		 * Corners of a quad (top-left, top-right, bottom-left, bottom-right), which
		 * cameraGet3DViewBounds fills in world coordinates.
		 */
		public double xTL, xTR, xBL, xBR;
		public double yTL, yTR, yBL, yBR;
		public double zTL, zTR, zBL, zBR;
	}
	
	public class poly3DDef {
		public boolean 				visible; //in camera bounds?
		
		/**
		 * Screen-pixel bounding box rounded with utilDbl2Int; poly3DMake2D writes it and uses it
		 * for its viewport test.
		 */
		public int 					bounds2DL;
		public int 					bounds2DT;
		public int 					bounds2DR;
		public int 					bounds2DB;
		
		/**
		 * Position of this slot's polyDef in vectorPolyDefList; poly3DListNextPoly sets it to the
		 * slot's own position.
		 */
		public int					index;
	}
}
