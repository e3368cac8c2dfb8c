package app.engine;
import app.tools.polyDef;
import app.tools.vector;

public class cards
{

    private double cardsShadowDeltaX;

    private double cardsShadowDeltaY;

    private byte cardsShadowShared;

    private vector.poly3DDef cardsShadow3DPoly = null;

    private polyDef cardsShadowPoly = null;

    private vector cardsVector;


	/**
	 * Splits the current shadow quad into three strips along one pair of edges: a middle strip and
	 * one end strip, both added through cardsVector, while cardsShadowPoly itself shrinks to the
	 * other end strip. Corners are indexed 0..3 around the quad. Does nothing when
	 * cardsShadowShared is 0 or the shadow's 3D poly is hidden.
	 */
	private void cardsFixMergedShadows()
	{
		// The null test comes first, so the other two conditions are read only when
		// cardsShadowPoly exists.
		if ( cardsShadowPoly != null && cardsShadow3DPoly.visible == true && cardsShadowShared != 0 )
		{
			// This divides the stored fields, not copies, so every call shrinks the deltas by
			// another factor of 3.
			cardsShadowDeltaX /= 3;
			cardsShadowDeltaY /= 3;
			
			// Lengths of the two edges that leave corner 0.
			double origLength1 = vector.utilGetLength(
							cardsShadowPoly.ptX[1] - cardsShadowPoly.ptX[0],
							cardsShadowPoly.ptY[1] - cardsShadowPoly.ptY[0] );
			double origLength2 = vector.utilGetLength(
						   		   cardsShadowPoly.ptX[3] - cardsShadowPoly.ptX[0], 
							cardsShadowPoly.ptY[3] - cardsShadowPoly.ptY[0] );
			
			// A degenerate edge would divide by zero below. With delta 1 and length 4 the fraction
			// becomes 0.25, so the strips fall back to quarter widths.
			if ( origLength1 == 0 )
			{
				cardsShadowDeltaX = 1;
				origLength1 = 4;
			}
			if ( origLength2 == 0 )
			{
				cardsShadowDeltaY = 1;
				origLength2 = 4;
			}
	
			// Fraction of each edge cut off at both ends. Example: edge length 12 and delta 9 give
			// 9/3/12 = 0.25, so the strips cover 0-25%, 25-75% and 75-100% of the edge. The strips
			// tile without overlap only while the fraction stays at or below 0.5.
			double lengthPercent1 = cardsShadowDeltaX / origLength1;
			double lengthPercent2 = cardsShadowDeltaY / origLength2;
			
			// Shadow groups 2 and 4 are split along the edge from corner 0
			// to corner 1, all others along the edge from corner 0 to corner 3.
			// The first two new polygons touch each other.
			
			// First new polygon: the middle part of the old shadow.
			cardsVector.renderPolyDef(cardsShadowPoly);
			// The two calls below expect renderPolyDef to have appended the poly, so the "last"
			// getters return the one just added. Every corner is then overwritten.
			cardsVector.renderGetLast3DPoly().visible = true;
			polyDef shadowPoly = cardsVector.renderGetLastPoly();

			if ( cardsShadowShared == 2 ||
				 cardsShadowShared == 4 )
			{
				// Each corner moves toward its neighbour on the split edge. Corners 0 and 1 end up
				// at 25% and 75% in the example.
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[0])*lengthPercent1 + cardsShadowPoly.ptX[0];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[0])*lengthPercent1 + cardsShadowPoly.ptY[0];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[0])*lengthPercent1 + cardsShadowPoly.ptZ[0];
				shadowPoly.ptX[1] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[1])*lengthPercent1 + cardsShadowPoly.ptX[1];
				shadowPoly.ptY[1] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[1])*lengthPercent1 + cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[1])*lengthPercent1 + cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[2] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[2])*lengthPercent1 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[2])*lengthPercent1 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[2])*lengthPercent1 + cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[3])*lengthPercent1 + cardsShadowPoly.ptX[3];
				shadowPoly.ptY[3] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[3])*lengthPercent1 + cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[3])*lengthPercent1 + cardsShadowPoly.ptZ[3];
				
				// Texture corners always move by a fixed third of the edge, whatever
				// lengthPercent1 is, so the texture split need not match the geometric split.
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[0])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[0])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[1])/3;
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[1])/3;
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[2])/3;
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[3])/3;
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[3])/3;
			}
			else
			{
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[0])*lengthPercent2 + cardsShadowPoly.ptX[0];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[0])*lengthPercent2 + cardsShadowPoly.ptY[0];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[0])*lengthPercent2 + cardsShadowPoly.ptZ[0];
				shadowPoly.ptX[1] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[1])*lengthPercent2 + cardsShadowPoly.ptX[1];
				shadowPoly.ptY[1] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[1])*lengthPercent2 + cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[1])*lengthPercent2 + cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[2] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[2])*lengthPercent2 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[2])*lengthPercent2 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[2])*lengthPercent2 + cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[3])*lengthPercent2 + cardsShadowPoly.ptX[3];
				shadowPoly.ptY[3] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[3])*lengthPercent2 + cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[3])*lengthPercent2 + cardsShadowPoly.ptZ[3];
				
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[0])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[0])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[1])/3;
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[1])/3;
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[2])/3;
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[3])/3;
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[3])/3;
			}

			// Second new polygon: one end part of the old shadow.
			cardsVector.renderPolyDef(cardsShadowPoly);
			cardsVector.renderGetLast3DPoly().visible = true;
			shadowPoly = cardsVector.renderGetLastPoly();

			// Must stay the exact negation of the test above, or the end strip would be cut along
			// the other pair of edges and would not meet the middle strip.
			if ( cardsShadowShared != 2 &&
				 cardsShadowShared != 4 )
			{
				// Corners 0 and 1 land exactly on the middle strip's corners 3 and 2, so the two
				// polygons share that edge.
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[3])*lengthPercent2 + cardsShadowPoly.ptX[3];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[3])*lengthPercent2 + cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[3])*lengthPercent2 + cardsShadowPoly.ptZ[3];
				shadowPoly.ptX[1] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[2])*lengthPercent2 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[1] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[2])*lengthPercent2 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[2])*lengthPercent2 + cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[2] = cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = cardsShadowPoly.ptX[3];
				shadowPoly.ptY[3] = cardsShadowPoly.ptY[3];
				shadowPoly.ptZ[3] = cardsShadowPoly.ptZ[3];
				
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[3])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[3])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[2])/3;
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2];
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2];
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[3];
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[3];
			}
			else
			{
				// Corners 0 and 3 coincide with the middle strip's corners 1 and 2.
				shadowPoly.ptX[0] = (cardsShadowPoly.ptX[0]-cardsShadowPoly.ptX[1])*lengthPercent1 + cardsShadowPoly.ptX[1];
				shadowPoly.ptY[0] = (cardsShadowPoly.ptY[0]-cardsShadowPoly.ptY[1])*lengthPercent1 + cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[0] = (cardsShadowPoly.ptZ[0]-cardsShadowPoly.ptZ[1])*lengthPercent1 + cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[1] = cardsShadowPoly.ptX[1];
				shadowPoly.ptY[1] = cardsShadowPoly.ptY[1];
				shadowPoly.ptZ[1] = cardsShadowPoly.ptZ[1];
				shadowPoly.ptX[2] = cardsShadowPoly.ptX[2];
				shadowPoly.ptY[2] = cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[2] = cardsShadowPoly.ptZ[2];
				shadowPoly.ptX[3] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[2])*lengthPercent1 + cardsShadowPoly.ptX[2];
				shadowPoly.ptY[3] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[2])*lengthPercent1 + cardsShadowPoly.ptY[2];
				shadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[2])*lengthPercent1 + cardsShadowPoly.ptZ[2];
				
				shadowPoly.ptTexX[0] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[0]-cardsShadowPoly.ptTexX[1])/3;
				shadowPoly.ptTexY[0] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[0]-cardsShadowPoly.ptTexY[1])/3;
				shadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[1];
				shadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[1];
				shadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[2];
				shadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[2];
				shadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[2] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[2])/3;
				shadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[2] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[2])/3;
			}
			
			// Shrink the original shadow to the remaining end part.
			if ( cardsShadowShared != 2 &&
				 cardsShadowShared != 4 )
			{
				// This must run after both new polygons are built, because they read the
				// unmodified corners. Only corners 2 and 3 change here, and they are computed from
				// corners 0 and 1, which stay fixed. The result meets the middle strip's corners 1
				// and 0.
				cardsShadowPoly.ptX[2] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[1])*lengthPercent2 + cardsShadowPoly.ptX[1];
				cardsShadowPoly.ptY[2] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[1])*lengthPercent2 + cardsShadowPoly.ptY[1];
				cardsShadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[1])*lengthPercent2 + cardsShadowPoly.ptZ[1];
				cardsShadowPoly.ptX[3] = (cardsShadowPoly.ptX[3]-cardsShadowPoly.ptX[0])*lengthPercent2 + cardsShadowPoly.ptX[0];
				cardsShadowPoly.ptY[3] = (cardsShadowPoly.ptY[3]-cardsShadowPoly.ptY[0])*lengthPercent2 + cardsShadowPoly.ptY[0];
				cardsShadowPoly.ptZ[3] = (cardsShadowPoly.ptZ[3]-cardsShadowPoly.ptZ[0])*lengthPercent2 + cardsShadowPoly.ptZ[0];

				cardsShadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[1] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[1])/3;
				cardsShadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[1] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[1])/3;
				cardsShadowPoly.ptTexX[3] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[3]-cardsShadowPoly.ptTexX[0])/3;
				cardsShadowPoly.ptTexY[3] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[3]-cardsShadowPoly.ptTexY[0])/3;
			}
			else
			{
				// Corners 1 and 2 are moved toward corners 0 and 3, which are left untouched, so
				// each line still reads an original corner.
				cardsShadowPoly.ptX[1] = (cardsShadowPoly.ptX[1]-cardsShadowPoly.ptX[0])*lengthPercent1 + cardsShadowPoly.ptX[0];
				cardsShadowPoly.ptY[1] = (cardsShadowPoly.ptY[1]-cardsShadowPoly.ptY[0])*lengthPercent1 + cardsShadowPoly.ptY[0];
				cardsShadowPoly.ptZ[1] = (cardsShadowPoly.ptZ[1]-cardsShadowPoly.ptZ[0])*lengthPercent1 + cardsShadowPoly.ptZ[0];
				cardsShadowPoly.ptX[2] = (cardsShadowPoly.ptX[2]-cardsShadowPoly.ptX[3])*lengthPercent1 + cardsShadowPoly.ptX[3];
				cardsShadowPoly.ptY[2] = (cardsShadowPoly.ptY[2]-cardsShadowPoly.ptY[3])*lengthPercent1 + cardsShadowPoly.ptY[3];
				cardsShadowPoly.ptZ[2] = (cardsShadowPoly.ptZ[2]-cardsShadowPoly.ptZ[3])*lengthPercent1 + cardsShadowPoly.ptZ[3];

				cardsShadowPoly.ptTexX[1] = cardsShadowPoly.ptTexX[0] + (cardsShadowPoly.ptTexX[1]-cardsShadowPoly.ptTexX[0])/3;
				cardsShadowPoly.ptTexY[1] = cardsShadowPoly.ptTexY[0] + (cardsShadowPoly.ptTexY[1]-cardsShadowPoly.ptTexY[0])/3;
				cardsShadowPoly.ptTexX[2] = cardsShadowPoly.ptTexX[3] + (cardsShadowPoly.ptTexX[2]-cardsShadowPoly.ptTexX[3])/3;
				cardsShadowPoly.ptTexY[2] = cardsShadowPoly.ptTexY[3] + (cardsShadowPoly.ptTexY[2]-cardsShadowPoly.ptTexY[3])/3;
			}
		}
	}
}
