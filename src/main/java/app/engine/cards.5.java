package app.engine;

import app.tools.polyDef;
import app.tools.vector;

public class cards
{
//private
    private polyDef cardsPoly = new polyDef();
    private cardsPlaceDef[] cardsPlaces = new cardsPlaceDef[104];
    private vector cardsVector;

    /**
     * color is the place index. Below 60 darkens red and green, 60–79 red and blue, 80–99 green
     * and blue, 100 only blue, and 101 blue plus a lighter green.
     */
    private void cardsRenderHelpColor(polyDef poly, int color, float left, float top, byte buildInfo)
    {
        int i;
        float col;
        float top2 = top / 1024.0f;
        poly.multiColors = true;
        // Bit 0x2 forces the 60–79 tint whatever the place.
        if ((buildInfo & 2) != 0) color = 60;
        for (i = 0; i < 4; i++)
        {
            poly.ptColor[i][0] = 1.0f;
            poly.ptColor[i][1] = 1.0f;
            poly.ptColor[i][2] = 1.0f;
            poly.ptColor[i][3] = 1.0f;
            // ptTexY is already scaled to the 1024 atlas, so subtracting top/1024 and dividing by
            // 404/1024 gives 0 at the card's top edge and 1 at its bottom. Darken then runs from
            // 1.0 to 0.88 and brighten from 1.0 to 0.94.
            col = (poly.ptTexY[i] - top2) / 0.39453125f;
            float brighten = 1.0f - col * 0.06f;
            float darken = 1.0f - col * 0.12f;
            if (color < 60)
            {
                poly.ptColor[i][0] = (poly.ptColor[i][1] = darken);
            }
            else
            {
                if (color < 80)
                {
                    poly.ptColor[i][0] = (poly.ptColor[i][2] = darken);
                }
                else if (color < 100)
                {
                    poly.ptColor[i][1] = (poly.ptColor[i][2] = darken);
                }
                else if (color == 100)
                {
                    poly.ptColor[i][2] = darken;
                }
                else if (color == 101)
                {
                    poly.ptColor[i][1] = brighten;
                    poly.ptColor[i][2] = darken;
                }
                else
                {
                    // Above 101 the quad falls back to one flat colour; only ptColor[0] has been
                    // set to white at this point.
                    poly.multiColors = false;
                    return;
                }
            }
		}
    }
    /**
     * Crops the last rendered quad to card pixels w..w+w2 by h..h+h2 of a 292x404 cell whose atlas
     * origin is (left, top), then tints it.
     */
    private void cardsRenderHelpSegment(int place, double left, double top, double w, double w2, double h, double h2, byte buildInfo)
    {
        polyDef poly = new polyDef();
        // poly2 is cropped in place, so the copy keeps the full-card corners. That way every edge
        // vector is measured before any corner moves.
        polyDef poly2 = cardsVector.renderGetLastPoly();
        poly.polyDefCopy(poly2);
		double topS = poly.ptX[1] - poly.ptX[0];
		double topH = poly.ptY[1] - poly.ptY[0];
		double topV = poly.ptZ[1] - poly.ptZ[0];
		double bottomS = poly.ptX[2] - poly.ptX[3];
		double bottomH = poly.ptY[2] - poly.ptY[3];
		double bottomV = poly.ptZ[2] - poly.ptZ[3];
		double leftS = poly.ptX[3] - poly.ptX[0];
		double leftH = poly.ptY[3] - poly.ptY[0];
		double leftV = poly.ptZ[3] - poly.ptZ[0];
		double rightS = poly.ptX[2] - poly.ptX[1];
		double rightH = poly.ptY[2] - poly.ptY[1];
		double rightV = poly.ptZ[2] - poly.ptZ[1];
        // End positions are taken from the unscaled start offsets
        w2 = (w + w2) / 292.0d;
        w /= 292.0d;
		poly2.ptTexX[0] = (float)w;
		poly2.ptX[0] += topS * w;
		poly2.ptY[0] += topH * w;
		poly2.ptZ[0] += topV * w;
		poly2.ptTexX[3] = (float)w;
		poly2.ptX[3] += bottomS * w;
		poly2.ptY[3] += bottomH * w;
		poly2.ptZ[3] += bottomV * w;
		poly2.ptTexX[1] = (float)w2;
		poly2.ptX[1] -= topS * (1.0d - w2);
		poly2.ptY[1] -= topH * (1.0d - w2);
		poly2.ptZ[1] -= topV * (1.0d - w2);
		poly2.ptTexX[2] = (float)w2;
		poly2.ptX[2] -= bottomS * (1.0d - w2);
		poly2.ptY[2] -= bottomH * (1.0d - w2);
		poly2.ptZ[2] -= bottomV * (1.0d - w2);
        h2 = (h + h2) / 404.0d;
        h /= 404.0d;
		poly2.ptTexY[0] = (float)h;
		poly2.ptX[0] += leftS * h;
		poly2.ptY[0] += leftH * h;
		poly2.ptZ[0] += leftV * h;
		poly2.ptTexY[1] = (float)h;
		poly2.ptX[1] += rightS * h;
		poly2.ptY[1] += rightH * h;
		poly2.ptZ[1] += rightV * h;
		poly2.ptTexY[3] = (float)h2;
		poly2.ptX[3] -= leftS * (1.0d - h2);
		poly2.ptY[3] -= leftH * (1.0d - h2);
		poly2.ptZ[3] -= leftV * (1.0d - h2);
		poly2.ptTexY[2] = (float)h2;
		poly2.ptX[2] -= rightS * (1.0d - h2);
		poly2.ptY[2] -= rightH * (1.0d - h2);
		poly2.ptZ[2] -= rightV * (1.0d - h2);
		poly.dispose();
		for (byte i = 0; i < 4; i++)
        {
			// Maps the card-local fraction into the 1024 atlas. For example, w=82 in the cell at
			// left 292 gives (82+292)/1024, about 0.365.
			poly2.ptTexX[i] = (poly2.ptTexX[i] * 292.0f + (float)left) / 1024.0f;
			poly2.ptTexY[i] = (poly2.ptTexY[i] * 404.0f + (float)top) / 1024.0f;
        }
        // The place index doubles as the tint selector.
        cardsRenderHelpColor(poly2, place, (float)left, (float)top, buildInfo);
    }
    private void cardsRenderHelpCard(int place)
    {
        float left;
        float top;
        polyDef poly = cardsVector.renderGetLastPoly();
        // Vertex 0 of the last quad becomes translucent black, and its texture spans one 292x404
        // cell (292/1024, 404/1024).
        poly.ptColor[0][0] = (poly.ptColor[0][1] = (poly.ptColor[0][2] = 0.0f));
        poly.ptColor[0][3] = 0.375f;
        poly.ptTexX[1] = (poly.ptTexX[2] = 0.28515625f);
        poly.ptTexY[2] = (poly.ptTexY[3] = 0.39453125f);
        // The offset stays on the field, so each call raises cardsPoly by another 70.
        cardsPoly.ptZ[0] += 70.0d;
        cardsPoly.ptZ[1] += 70.0d;
        cardsPoly.ptZ[2] += 70.0d;
        cardsPoly.ptZ[3] += 70.0d;
        cardsVector.renderPolyDef(cardsPoly);
        byte rank = (byte)0;
        byte suit = (byte)0;
        if (cardsPlaces[place].buildType == (byte)127) rank = (byte)0;
        else if (cardsPlaces[place].buildType == (byte)126) rank = (byte)126;
        else if (cardsPlaces[place].buildType == (byte)125) rank = (byte)125;
        else
        {
            rank = BUILD_GET_RANK(cardsPlaces[place].buildType);
            suit = BUILD_GET_SUIT(cardsPlaces[place].buildType);
        }
        byte buildInfo = cardsPlaces[place].buildInfo;
        if ((rank == (byte)126) || (rank == (byte)125))
        {
            // The four strips 0–66, 66–202, 202–276 and 276–404 stack up to the full 404-pixel
            // height.
            cardsRenderHelpSegment(place, 584.0d, 404.0d, 0.0d, 292.0d, 0.0d, 66.0d, buildInfo);
            if (rank == (byte)125)
            {
                // Each later segment crops whatever renderGetLastPoly returns, so cardsPoly is
                // rendered again before every one of them.
                cardsVector.renderPolyDef(cardsPoly);
                cardsRenderHelpSegment(place, 292.0d, 0.0d, 14.0d, 68.0d, 14.0d, 52.0d, buildInfo);
            }
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 584.0d, 404.0d, 0.0d, 292.0d, 276.0d, 128.0d, buildInfo);
            if (rank == (byte)125)
            {
                cardsVector.renderPolyDef(cardsPoly);
                cardsRenderHelpSegment(place, 292.0d, 620.0d, 8.0d, 74.0d, 276.0d, 104.0d, buildInfo);
            }
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 0.0d, 808.0d, 0.0d, 292.0d, 66.0d, 136.0d, buildInfo);
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 292.0d, 620.0d, 0.0d, 292.0d, 202.0d, 74.0d, buildInfo);
            return;
        }
        int showCount = 4;
        // Bit 0x4 takes precedence over 0x8.
        if ((buildInfo&0x4) != 0) showCount = 1;
        else if ((buildInfo&0x8) != 0) showCount = 2;
        if (cardsPlaces[place].buildType == (byte)127) cardsRenderHelpSegment(place, 0.0d, 808.0d, 0.0d, 292.0d, 0.0d, 202.0d, buildInfo);
        else
        {
            switch (suit)
			{
			case 1:
				left = 0.0f;
				top = 1.0f;
				break;
			case 2:
				left = 1.0f;
				top = 1.0f;
				break;
			case 3:
				left = 1.0f;
				top = 0.0f;
				break;
			case 4:
				left = 2.0f;
				top = 0.0f;
				break;
			case 5:
				left = 0.0f;
				top = 0.0f;
				break;
			default:
				left = 2.0f;
				top = 1.0f;
				break;
			}
			if (rank != (byte)7) //Aces.
            {
                // For one or two shown, the cell is always (292,0), whatever the suit.
                if ((showCount == 1) || (showCount == 2))
				{
					left = 1.0f;
					top = 0.0f;
                }
				cardsRenderHelpSegment(place, (double)left * 292.0d, (double)top * 404.0d, 82.0d, 210.0d, 0.0d, 404.0d, buildInfo);
				if (showCount == 2)
				{
					cardsVector.renderPolyDef(cardsPoly);
					cardsRenderHelpSegment(place, 584.0d, 404.0d, 134.0d, 50.0d, 0.0d, 404.0d, buildInfo);
					cardsVector.renderPolyDef(cardsPoly);
					cardsRenderHelpSegment(place, 584.0d, 404.0d, 82.0d, 196.0d, 276.0d, 114.0d, buildInfo);
                }
            } //!Aces.
            else
            {
                cardsRenderHelpSegment(place, (double)left * 292.0d, (double)top * 404.0d, 82.0d, 210.0d, 0.0d, 66.0d, buildInfo); //Extra space and the small cards
            }
        } //!BUILD_CARD_EMPTY_NO_KING
        cardsVector.renderPolyDef(cardsPoly);

        if (cardsPlaces[place].buildType == (byte)127) cardsRenderHelpSegment(place, 292.0d, 620.0d, 0.0d, 292.0d, 202.0d, 202.0d, buildInfo); //Complete card
        else
        {
            switch (rank)
			{
			case 1:
				left = 1.0f;
				top = 0.0f;
				break;
			case 2:
				left = 1.0f;
				top = 1.0f;
				break;
			case 3:
				left = 0.0f;
				top = 0.0f;
				break;
			case 4:
				left = 0.0f;
				top = 1.0f;
				break;
			case 5:
			case 6:
				left = 2.0f;
				top = 0.0f;
				break;
			case 7:
				left = 0.0f;
				top = 2.0f;
				break;
			default:
				left = 2.0f;
				top = 1.0f;
				break;
            }
            if (rank == (byte)7) cardsRenderHelpSegment(place, left * 292.0d, top * 404.0d, 0.0d, 82.0d, 0.0d, 66.0d, buildInfo); //Extra space and Aces
            else cardsRenderHelpSegment(place, left * 292.0d, top * 404.0d, 0.0d, 82.0d, 0.0d, 404.0d, buildInfo); //Extra space and letters, included
        }
        if (rank == (byte)7) //Aces
        {
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 0.0d, 808.0d, 0.0d, 292.0d, 66.0d, 136.0d, buildInfo);
            cardsVector.renderPolyDef(cardsPoly);
            cardsRenderHelpSegment(place, 292.0d, 620.0d, 0.0d, 292.0d, 202.0d, 202.0d, buildInfo);
            // 30 is drawn the same as 16.
            if (buildInfo == (byte)30) buildInfo = (byte)16;
            if ((buildInfo < (byte)13) || (buildInfo > (byte)16))
            {
                if (buildInfo == (byte)0)
                {
                    cardsVector.renderPolyDef(cardsPoly);
                    // The negative top cancels h=254, so the texture covers atlas y 0..50 and x
                    // 876..1024 (804+72, then +148).
                    cardsRenderHelpSegment(place, 804.0d, -254.0d, 72.0d, 148.0d, 254.0d, 50.0d, buildInfo);
                }
            }
            else
			{
				// Values 13..16 pick 50-pixel rows at texture y c+808: 13 gives 808..858 and 16
				// gives 958..1008.
				double c = (buildInfo - 13)*50;
                cardsVector.renderPolyDef(cardsPoly);
                cardsRenderHelpSegment(place, 584.0d, c + 404.0d + 50.0d + 50.0d + 50.0d, 0.0d, 292.0d, 254.0d, 50.0d, buildInfo);
            }
        }
        if ((cardsPlaces[place].buildType != (byte)127) && ((buildInfo&0x1) != 0) && ((rank != (byte)126) && (rank != (byte)125) && (rank != (byte)0) && (rank != (byte)7))) //Number
        {
            cardsVector.renderPolyDef(cardsPoly);
            double row = 2.0d;
            switch (rank)
            {
            case 2:
                row = 3.0d;
                break;
            case 3:
                row = 0.0d;
                break;
            case 4:
                break;
            case 5:
            case 6:
                row = 4.0d;
                break;
            default:
                row = 1.0d;
                break;
            }
            // row picks a 202-pixel band with texture y = row*202-202+276. Row 1 gives 276..390,
            // row 0 gives 74..188, and x is always 890..958.
            cardsRenderHelpSegment(place, 876.0d, row*202.0d - 202.0d, 14.0d, 68.0d, 276.0d, 114.0d, buildInfo);
        }
    }
}
