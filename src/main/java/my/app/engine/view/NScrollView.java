package my.app.engine.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Has only the code constructor, so it cannot be inflated from XML, which needs a (Context,
 * AttributeSet) constructor.
 */
public class NScrollView extends ScrollView {

	public NScrollView(Context context) {
		super(context);
	}
}
