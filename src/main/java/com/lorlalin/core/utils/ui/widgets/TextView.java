/*
 * Text view that applies a font named in layout attributes and rewrites plain String text before
 * showing it. Each constructor calls init, which reads a font file name from the TextFont
 * styleable and turns on handwritten mode when that name equals the handwritten-font string
 * resource. It then loads the typeface through FontFactory. setText passes String text through the
 * app-name formatter and, in handwritten mode, also through the handwritten formatter.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FontFactory;

public class TextView extends AppCompatTextView
{
  //PRIVATE MEMBER VARIABLE
  private boolean mHandwrittenText;



  public TextView(Context context)
  {
    super(context);
    init(context, null);
  }//end of constructor

  public TextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }

  public TextView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }//end of constructor


  private void init(Context context, AttributeSet attrs)
  {
    // Without attributes, or in layout-editor previews, nothing is read and the default typeface
    // stays.
    if ((attrs != null) && !isInEditMode())
    {
      TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextFont, 0, 0);

      try
      {
        String fontFileName = array.getString(R.styleable.TextFont_txtFont);

        if (!TextUtils.isEmpty(fontFileName))
        {
          mHandwrittenText = fontFileName.equals(context.getString(R.string.fontHandwritten));
          if (mHandwrittenText)
          {
            // The superclass constructor has already set the text while the flag was false, so the
            // current text is set again here for handwritten formatting.
            setText(getText());
          }//end of if

          setFont(fontFileName);
        }//end of if
      }
      finally
      {
        // Recycled in finally so the TypedArray is returned even when reading it throws.
        array.recycle();
      }//end of finally
    }//end of if
  }//end of method


  public void setFont(String fontFileName)
  {
    Typeface typeface = FontFactory.getInstance().getTypeface(getContext(), fontFileName);
    setTypeface(typeface);
  }//end of method


  @Override
  public void setText(CharSequence text, BufferType type)
  {
    // Only String text is formatted; spanned and other CharSequence values are passed through as
    // given.
    boolean isStringText = text instanceof String;

    if (isStringText && !isInEditMode())
    {
      text = Utils.formatWithAppName(getContext(), (String) text);
    }//end of if

    // Handwritten formatting runs after app-name formatting, on its result, and is decided by the
    // type of the text that was originally passed in.
    text = (mHandwrittenText && isStringText) ? Utils.formatHandwrittenText((String) text) : text;
    super.setText(text, type);
  }//end of method

}//end of class
