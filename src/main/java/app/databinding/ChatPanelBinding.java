/*
 * Holds the views of a chat screen in typed fields, so callers do not have to look each one up.
 * Two constructors fill the same fields from two different layouts, and layoutType records which
 * one ran. bind searches the view tree for the first layout and passes what it finds to the first
 * constructor. Several fields are typed as View or ViewGroup because each constructor puts a
 * different widget class in the same slot, so callers must cast based on layoutType. getRoot
 * returns rootView whichever constructor ran.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telratia.koalas.R;
import com.telratia.koalas.keyboard.widget.KeyboardPanelLayout;
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout;
import com.telratia.koalas.widget.ChatRecyclerView;

public final class ChatPanelBinding implements ViewBinding {
  // Which layout this binding was built for; set by the constructor used
  public final int layoutType;

  public final LinearLayout rootView;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Typed as ViewGroup because set 0 stores a ChatRecyclerView here and set 1 a RelativeLayout;
   * list methods need a cast that only holds when layoutType is 0.
   */
  public final ViewGroup chatList;

  public final RelativeLayout keyboardRoot;

  /**
   * View rather than EditText, since set 1 passes a RelativeLayout; reading or setting text needs
   * a cast that is valid only for layoutType 0.
   */
  public final View inputField;

  public final View listView;

  public final ViewGroup actionPanel;

  public final View moreButton;

  public final ImageView attachButton;

  public final ImageView voiceButton;

  public final View extraButton;

  public final RelativeLayout keyboardPanel;

  public final ViewGroup motionLayout;

  /**
   * Receives the views for layout set 0 and fixes layoutType at 0. bind passes them by position,
   * so the parameter order decides which view lands in which field.
   */
  public ChatPanelBinding(LinearLayout rootView, ChatRecyclerView chatList,
      KeyboardRootLayout keyboardRoot, EditText inputField, RecyclerView listView,
      ImageView attachButton, ImageView moreButton, RecyclerView actionPanel,
      ImageView voiceButton, KeyboardPanelLayout keyboardPanel, ImageView extraButton,
      MotionLayout motionLayout, TextView titleText, TextView subtitleText) {
    layoutType = 0;
    this.rootView = rootView;
    this.chatList = chatList;
    this.keyboardRoot = keyboardRoot;
    this.inputField = inputField;
    this.listView = listView;
    this.attachButton = attachButton;
    this.moreButton = moreButton;
    this.actionPanel = actionPanel;
    this.voiceButton = voiceButton;
    this.keyboardPanel = keyboardPanel;
    this.extraButton = extraButton;
    this.motionLayout = motionLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  public final View getRoot() {
    // Both branches return rootView, so the root is the same LinearLayout whichever constructor
    // built the binding.
    switch (layoutType) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  /**
   * Constructor for layout set 1, which puts plainer widgets in the same slots: RelativeLayout
   * containers, TextView labels and an ImageFilterView. Callers must pass views in exactly this
   * order. layoutType 1 tells readers which classes the loosely typed fields hold.
   */
  public ChatPanelBinding(LinearLayout rootView, TextView titleText, TextView subtitleText,
      RelativeLayout chatList, RelativeLayout keyboardRoot, RelativeLayout inputField,
      TextView listView, RelativeLayout actionPanel, TextView moreButton,
      ImageView attachButton, ImageFilterView voiceButton, TextView extraButton,
      RelativeLayout keyboardPanel, RelativeLayout motionLayout) {
    layoutType = 1;
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.chatList = chatList;
    this.keyboardRoot = keyboardRoot;
    this.inputField = inputField;
    this.listView = listView;
    this.actionPanel = actionPanel;
    this.moreButton = moreButton;
    this.attachButton = attachButton;
    this.voiceButton = voiceButton;
    this.extraButton = extraButton;
    this.keyboardPanel = keyboardPanel;
    this.motionLayout = motionLayout;
  }

  /**
   * fragment_chat_detail (set 0): the list and the input bar inside the keyboard root, the emoji
   * and media grids inside the keyboard panel. attachButton is the emoji button, moreButton the
   * album button, voiceButton go_back, extraButton more, titleText the send button and
   * subtitleText the title.
   */
  public static ChatPanelBinding bind(View rootView) {
    // Each lookup first stores its resource id in id, so if any lookup returns null, the throw at
    // the end can name the exact view that was missing. Lookups run in a fixed order and stop at
    // the first one that fails.
    int id = R.id.chat_list;
    // findChildViewById returns null when no descendant of rootView has the id, and that null is
    // what each nested check guards against.
    ChatRecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
    if (chatList != null) {
      id = R.id.chat_panel;
      KeyboardRootLayout keyboardRoot = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRoot != null) {
        id = R.id.chat_edit;
        EditText inputField = ViewBindings.findChildViewById(rootView, id);
        if (inputField != null) {
          id = R.id.media_box;
          RecyclerView mediaBox = ViewBindings.findChildViewById(rootView, id);
          if (mediaBox != null) {
            id = R.id.emoji_expression;
            ImageView emojiExpression = ViewBindings.findChildViewById(rootView, id);
            if (emojiExpression != null) {
              id = R.id.photo_album;
              ImageView photoAlbum = ViewBindings.findChildViewById(rootView, id);
              if (photoAlbum != null) {
                id = R.id.emoji_box;
                RecyclerView emojiBox = ViewBindings.findChildViewById(rootView, id);
                if (emojiBox != null) {
                  id = R.id.go_back;
                  ImageView goBack = ViewBindings.findChildViewById(rootView, id);
                  if (goBack != null) {
                    id = R.id.panel_container;
                    KeyboardPanelLayout panel = ViewBindings.findChildViewById(rootView, id);
                    if (panel != null) {
                      id = R.id.more;
                      ImageView more = ViewBindings.findChildViewById(rootView, id);
                      if (more != null) {
                        id = R.id.send_region;
                        MotionLayout sendRegion = ViewBindings.findChildViewById(rootView, id);
                        if (sendRegion != null) {
                          id = R.id.send_message;
                          TextView sendMessage = ViewBindings.findChildViewById(rootView, id);
                          if (sendMessage != null) {
                            id = R.id.title;
                            TextView title = ViewBindings.findChildViewById(rootView, id);
                            if (title != null) {
                              // The cast requires rootView to be a LinearLayout; any other root
                              // type throws ClassCastException here even after every child was
                              // found.
                              return new ChatPanelBinding((LinearLayout) rootView, chatList,
                                  keyboardRoot, inputField, mediaBox, emojiExpression, photoAlbum,
                                  emojiBox, goBack, panel, more, sendRegion, sendMessage, title);
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only after a failed lookup, so id still holds the id of that lookup. getResourceName
    // gives its full package:type/name form for the message.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
