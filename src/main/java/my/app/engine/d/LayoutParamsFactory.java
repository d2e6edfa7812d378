/*
 * Builds and rescales layout params with DimenUtils so that layouts fit the current screen. The
 * scale methods change the given params in place and return the same object cast to its subclass,
 * scaling positive sizes and all four margins. The create methods build new RelativeLayout params
 * whose x and y become the left and top margins. In those params a size given as MATCH_PARENT or
 * WRAP_CONTENT is swapped to the other constant. createRelativeParams and
 * createAlignedRelativeParams pass MATCH_PARENT sizes, so their views wrap their content.
 */
package my.app.engine.d;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import my.app.engine.utils.DimenUtils;

public class LayoutParamsFactory
{
	public static ViewGroup.LayoutParams scaleRelativeParams(ViewGroup.LayoutParams param)
	{
		// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 pass through
		// unchanged.
		int w = param.width > 0 ? DimenUtils.scale(param.width) : param.width;
    	int h = param.height > 0 ? DimenUtils.scale(param.height) : param.height;
		
    	param.width = w;
		param.height = h;
		
		// Callers must pass RelativeLayout params, or this cast throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)param;
		params.leftMargin = DimenUtils.scale(params.leftMargin);
		params.rightMargin = DimenUtils.scale(params.rightMargin);
		params.topMargin = DimenUtils.scale(params.topMargin);
		params.bottomMargin = DimenUtils.scale(params.bottomMargin);
		
		return params;
	}
	
	/**
	 * Gives wrap-content params: the MATCH_PARENT sizes passed on are swapped to WRAP_CONTENT, and
	 * x and y are scaled.
	 */
	public static RelativeLayout.LayoutParams createRelativeParams(int anchor, int x, int y, int rule)
	{
		return createAlignedRelativeParams(anchor, x, y, rule, false);
	}
	
	/**
	 * Same as createRelativeParamsWithRuleFlags with scaling on, for an explicit width and height.
	 */
	public static RelativeLayout.LayoutParams createRelativeParamsWithRules(int anchor, int x, int y, int w, int h, int rule)
	{
		return createRelativeParamsWithRuleFlags(anchor, x, y, w, h, rule, false);
	}
	
	/**
	 * Bits in rule: 1, 2, 4 and 8 align the left, top, right and bottom edges with the anchor. 16,
	 * 32, 64 and 128 place the view left of, above, right of or below the anchor. 256 and 512
	 * centre it horizontally or vertically in the parent. 1024, 2048, 4096 and 8192 align it to
	 * the parent's top, bottom, left or right. Bits combine; for example, 384 places the view
	 * below the anchor and centres it horizontally. When unscaled is true, sizes and offsets are
	 * taken as given, unscaled.
	 */
	public static RelativeLayout.LayoutParams createRelativeParamsWithRuleFlags(int anchor, int x, int y, int w, int h, int rule, boolean unscaled)
 {
  // For example, w = MATCH_PARENT gives WRAP_CONTENT, w = WRAP_CONTENT gives MATCH_PARENT, and w =
  // 100 becomes DimenUtils.scaleX(100), or stays 100 when unscaled.
  int width = w;
  int height = h;
  
  // deal with wrap_content and match_parent
  if(w == ViewGroup.LayoutParams.MATCH_PARENT)
   width = ViewGroup.LayoutParams.WRAP_CONTENT;
  else if(w == ViewGroup.LayoutParams.WRAP_CONTENT)
   width = ViewGroup.LayoutParams.MATCH_PARENT;
  else
 		width = unscaled ? w : DimenUtils.scaleX(w);
  
  
  // Heights use the Y factor while widths use the X factor, so the two can scale by different
  // amounts.
  if(h == ViewGroup.LayoutParams.MATCH_PARENT)
   height = ViewGroup.LayoutParams.WRAP_CONTENT;
  else if(h == ViewGroup.LayoutParams.WRAP_CONTENT)
   height = ViewGroup.LayoutParams.MATCH_PARENT;
  else
 		height = unscaled ? h : DimenUtils.scaleY(h);
  
  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
  
  // Each bit is tested on its own and adds its rule, so conflicting combinations such as 16 with
  // 64 are both added.
  if((rule & 1) == 1)
  {
   params.addRule(RelativeLayout.ALIGN_LEFT, anchor);
  }
  if((rule & 2) == 2)
  {
   params.addRule(RelativeLayout.ALIGN_TOP, anchor);
  }
  if((rule & 4) == 4)
  {
   params.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
  }
  if((rule & 8) == 8)
  {
   params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
  }
  if((rule & 16) == 16)
  {
   params.addRule(RelativeLayout.LEFT_OF, anchor);
  }
  if((rule & 32) == 32)
  {
   params.addRule(RelativeLayout.ABOVE, anchor);
  }
  if((rule & 64) == 64)
  {
   params.addRule(RelativeLayout.RIGHT_OF, anchor);
  }
  if((rule & 128) == 128)
  {
   params.addRule(RelativeLayout.BELOW, anchor);
  }
  // The centring and parent rules take no anchor.
  if((rule & 256) == 256)
  {
   params.addRule(RelativeLayout.CENTER_HORIZONTAL);
  }
  if((rule & 512) == 512)
  {
   params.addRule(RelativeLayout.CENTER_VERTICAL);
  }
  if((rule & 1024) == 1024)
  {
   params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
  }
  if((rule & 2048) == 2048)
  {
   params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  }
  if((rule & 4096) == 4096)
  {
   params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
  }
  if((rule & 8192) == 8192)
  {
   params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  }
  
  // x and y are applied as left and top margins, and the right and bottom margins are zero; for
  // example, unscaled with x 10 and y 20 gives margins 10, 20, 0, 0.
  int left = unscaled ? x : DimenUtils.scaleX(x);
  int top = unscaled ? y : DimenUtils.scaleY(y);
  params.setMargins(left, top, 0, 0);
  return params;
 }
	
	/**
	 * With uniform, every value uses the uniform scale. Otherwise x and width use the X factor,
	 * and y and height use the Y factor.
	 */
	public static RelativeLayout.LayoutParams createScaledRelativeParams(int x, int y, int w, int h, boolean uniform)
	{
		int left = uniform ? DimenUtils.scale(x) : DimenUtils.scaleX(x);
  	int top = uniform ? DimenUtils.scale(y) : DimenUtils.scaleY(y);
  	// Sizes follow the same MATCH_PARENT and WRAP_CONTENT swap as
  	// createRelativeParamsWithRuleFlags; other sizes are scaled with the factor that uniform
  	// selects.
  	int width = w == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : w == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.MATCH_PARENT :
  			uniform ? DimenUtils.scale(w) : DimenUtils.scaleX(w);
  	int height = h == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT :  h == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.MATCH_PARENT :
  			uniform ? DimenUtils.scale(h) : DimenUtils.scaleY(h);
  	
  	// No rules are added, so inside a RelativeLayout the view sits at the parent's top left,
  	// shifted by the margins.
  	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
  	params.setMargins(left, top, 0, 0);
  	
  	return params;
	}
	
	public static ViewGroup.LayoutParams scaleLinearParams(ViewGroup.LayoutParams param) 
	{
		// As in scaleRelativeParams, positive sizes are scaled, -1, -2 and 0 are kept, and all
		// four margins are scaled.
		int w = param.width > 0 ? DimenUtils.scale(param.width) : param.width;
  	int h = param.height > 0 ? DimenUtils.scale(param.height) : param.height;
		
  	param.width = w;
		param.height = h;
		
		// Callers must pass LinearLayout params, or this cast throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)param;
		params.leftMargin = DimenUtils.scale(params.leftMargin);
		params.rightMargin = DimenUtils.scale(params.rightMargin);
		params.topMargin = DimenUtils.scale(params.topMargin);
		params.bottomMargin = DimenUtils.scale(params.bottomMargin);
		
		return params;
	}
	
	/**
	 * Both sizes are passed as MATCH_PARENT, which the builder swaps to WRAP_CONTENT, so the view
	 * wraps its content; unscaled applies only to the x and y offsets.
	 */
	public static RelativeLayout.LayoutParams createAlignedRelativeParams(int anchor, int x, int y, int rule, boolean unscaled)
 {
  return createRelativeParamsWithRuleFlags(anchor, x, y, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, rule, unscaled);
 }
}
