/*
 * Picks, for each of the app's 33 data-bound layouts, the binding class to build for an inflated
 * view, and converts between layout tags, layout resource ids and bindable property ids. A layout
 * resource id is first turned into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. The
 * single-view getDataBinder switches on that number, checks that the root view's tag is the
 * expected "layout/<name>_0" string, and only then builds the matching BindingImpl with the given
 * component. getLayoutId goes the other way, from tag string to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup. The static block, the switch
 * and InnerLayoutIdLookup must list the same layouts with the same tag strings, or a layout will
 * be found in one place and rejected in another.
 */
package com.velvavo.bailiwick;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.databinding.ActivityContentFiltersBindingImpl;
import com.velvavo.bailiwick.databinding.ActivitySettingsBindingImpl;
import com.velvavo.bailiwick.databinding.ActivityTagSetsBindingImpl;
import com.velvavo.bailiwick.databinding.DialogContentFilterBindingImpl;
import com.velvavo.bailiwick.databinding.DialogIntroductionPreviewBindingImpl;
import com.velvavo.bailiwick.databinding.DialogTagChipMenuBindingImpl;
import com.velvavo.bailiwick.databinding.DialogTagSetBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentAcceptSubscriptionBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentCirclesBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentCommentsBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentConnectBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentContactBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentContentBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentCreateCircleBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentEditCircleBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentEditIdentityBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentFaceCreatorBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentFirstRunBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentIntroduceContactsBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentIntroductionDetailBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentNewUserBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentPendingIntroductionsBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentSplashBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentSubscribeBindingImpl;
import com.velvavo.bailiwick.databinding.FragmentUserProfileBindingImpl;
import com.velvavo.bailiwick.databinding.ItemFaceVariantBindingImpl;
import com.velvavo.bailiwick.databinding.ItemPendingIntroductionBindingImpl;
import com.velvavo.bailiwick.databinding.ItemSettingsDaysBindingImpl;
import com.velvavo.bailiwick.databinding.ItemSettingsHeaderBindingImpl;
import com.velvavo.bailiwick.databinding.ItemSettingsToggleBindingImpl;
import com.velvavo.bailiwick.databinding.ItemTagSetOverrideBindingImpl;
import com.velvavo.bailiwick.databinding.PostBindingImpl;
import com.velvavo.bailiwick.databinding.UserButtonBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once when the class or its nested
 * holders are initialized, so one instance can serve any number of lookups.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps R.layout resource ids, which are large and scattered, to the dense internal numbers 1 to
   * 33 that the switch uses. SparseIntArray.get returns 0 for a key it does not hold, so 0 means
   * "not one of this mapper's layouts". The initial capacity of 33 equals the number of entries
   * put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

  /**
   * Internal numbers start at 1, not 0, because 0 is the "missing" answer from
   * INTERNAL_LAYOUT_ID_LOOKUP. A layout numbered 0 could never pass the > 0 check in
   * getDataBinder. Each number must also be distinct, or two layouts would share one switch case.
   */
  private static final int LAYOUT_ACTIVITYCONTENTFILTERS = 1;

  private static final int LAYOUT_ACTIVITYSETTINGS = 2;

  private static final int LAYOUT_ACTIVITYTAGSETS = 3;

  private static final int LAYOUT_DIALOGCONTENTFILTER = 4;

  private static final int LAYOUT_DIALOGINTRODUCTIONPREVIEW = 5;

  private static final int LAYOUT_DIALOGTAGCHIPMENU = 6;

  private static final int LAYOUT_DIALOGTAGSET = 7;

  private static final int LAYOUT_FRAGMENTACCEPTSUBSCRIPTION = 8;

  private static final int LAYOUT_FRAGMENTCIRCLES = 9;

  private static final int LAYOUT_FRAGMENTCOMMENTS = 10;

  private static final int LAYOUT_FRAGMENTCONNECT = 11;

  private static final int LAYOUT_FRAGMENTCONTACT = 12;

  private static final int LAYOUT_FRAGMENTCONTENT = 13;

  private static final int LAYOUT_FRAGMENTCREATECIRCLE = 14;

  private static final int LAYOUT_FRAGMENTEDITCIRCLE = 15;

  private static final int LAYOUT_FRAGMENTEDITIDENTITY = 16;

  private static final int LAYOUT_FRAGMENTFACECREATOR = 17;

  private static final int LAYOUT_FRAGMENTFIRSTRUN = 18;

  private static final int LAYOUT_FRAGMENTINTRODUCECONTACTS = 19;

  private static final int LAYOUT_FRAGMENTINTRODUCTIONDETAIL = 20;

  private static final int LAYOUT_FRAGMENTNEWUSER = 21;

  private static final int LAYOUT_FRAGMENTPENDINGINTRODUCTIONS = 22;

  private static final int LAYOUT_FRAGMENTSPLASH = 23;

  private static final int LAYOUT_FRAGMENTSUBSCRIBE = 24;

  private static final int LAYOUT_FRAGMENTUSERPROFILE = 25;

  private static final int LAYOUT_ITEMFACEVARIANT = 26;

  private static final int LAYOUT_ITEMPENDINGINTRODUCTION = 27;

  private static final int LAYOUT_ITEMSETTINGSDAYS = 28;

  private static final int LAYOUT_ITEMSETTINGSHEADER = 29;

  private static final int LAYOUT_ITEMSETTINGSTOGGLE = 30;

  private static final int LAYOUT_ITEMTAGSETOVERRIDE = 31;

  private static final int LAYOUT_POST = 32;

  /**
   * Highest internal number. It equals the count of layouts, so adding a layout means taking 34
   * and adding a put in the static block, a case in the switch and a tag entry in
   * InnerLayoutIdLookup.
   */
  private static final int LAYOUT_USERBUTTON = 33;

  static {
    // Runs once, at class initialization, before any getDataBinder call can read the table. A
    // layout left out of this block makes getDataBinder return null for it, even if it has a case
    // in the switch below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_content_filters, LAYOUT_ACTIVITYCONTENTFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tag_sets, LAYOUT_ACTIVITYTAGSETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_content_filter, LAYOUT_DIALOGCONTENTFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_introduction_preview, LAYOUT_DIALOGINTRODUCTIONPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tag_chip_menu, LAYOUT_DIALOGTAGCHIPMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tag_set, LAYOUT_DIALOGTAGSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_accept_subscription, LAYOUT_FRAGMENTACCEPTSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_circles, LAYOUT_FRAGMENTCIRCLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_comments, LAYOUT_FRAGMENTCOMMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_connect, LAYOUT_FRAGMENTCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact, LAYOUT_FRAGMENTCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content, LAYOUT_FRAGMENTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_circle, LAYOUT_FRAGMENTCREATECIRCLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_circle, LAYOUT_FRAGMENTEDITCIRCLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_identity, LAYOUT_FRAGMENTEDITIDENTITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_face_creator, LAYOUT_FRAGMENTFACECREATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_first_run, LAYOUT_FRAGMENTFIRSTRUN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_introduce_contacts, LAYOUT_FRAGMENTINTRODUCECONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_introduction_detail, LAYOUT_FRAGMENTINTRODUCTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_user, LAYOUT_FRAGMENTNEWUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pending_introductions, LAYOUT_FRAGMENTPENDINGINTRODUCTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscribe, LAYOUT_FRAGMENTSUBSCRIBE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_profile, LAYOUT_FRAGMENTUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_face_variant, LAYOUT_ITEMFACEVARIANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pending_introduction, LAYOUT_ITEMPENDINGINTRODUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_settings_days, LAYOUT_ITEMSETTINGSDAYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_settings_header, LAYOUT_ITEMSETTINGSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_settings_toggle, LAYOUT_ITEMSETTINGSTOGGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tag_set_override, LAYOUT_ITEMTAGSETOVERRIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.post, LAYOUT_POST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_button, LAYOUT_USERBUTTON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked case: a layoutId of R.layout.post yields 32 and goes on to the switch. A resource id
    // that was never put in the table yields 0 and skips straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views of unrelated
      // layouts are never checked for a tag.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to a variant, so this throws
      // instead of returning null. Callers therefore see an exception, not a missing binding, when
      // the tag was stripped or never set.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCONTENTFILTERS: {
          // The tag must equal this exact string. Calling equals on the literal gives false for a
          // tag that is not a String, instead of failing, so such a tag also reaches the
          // IllegalArgumentException below. The exception message embeds the tag's toString value.
          if("layout/activity_content_filters_0".equals(tag)) {
            // Construction happens only after both checks pass: the layout id is known and the tag
            // names the same layout. The given component and view go to the constructor unchanged.
            return new ActivityContentFiltersBindingImpl(component, view);
          }
          // Reached when the layout id is known but the tag names another layout or another
          // suffix, for example "layout/activity_settings_0" arriving with
          // R.layout.activity_content_filters.
          throw new IllegalArgumentException("The tag for activity_content_filters is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTAGSETS: {
          if("layout/activity_tag_sets_0".equals(tag)) {
            return new ActivityTagSetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tag_sets is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONTENTFILTER: {
          if("layout/dialog_content_filter_0".equals(tag)) {
            return new DialogContentFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_content_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINTRODUCTIONPREVIEW: {
          if("layout/dialog_introduction_preview_0".equals(tag)) {
            return new DialogIntroductionPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_introduction_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTAGCHIPMENU: {
          if("layout/dialog_tag_chip_menu_0".equals(tag)) {
            return new DialogTagChipMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tag_chip_menu is invalid. Received: " + tag);
        }
        // The case label and the tag literal must name the same layout. Swapping one of them would
        // route dialog_tag_set views to a check that always fails and throws.
        case  LAYOUT_DIALOGTAGSET: {
          if("layout/dialog_tag_set_0".equals(tag)) {
            return new DialogTagSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tag_set is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCEPTSUBSCRIPTION: {
          if("layout/fragment_accept_subscription_0".equals(tag)) {
            return new FragmentAcceptSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_accept_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCIRCLES: {
          if("layout/fragment_circles_0".equals(tag)) {
            return new FragmentCirclesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_circles is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMENTS: {
          if("layout/fragment_comments_0".equals(tag)) {
            return new FragmentCommentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_comments is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONNECT: {
          if("layout/fragment_connect_0".equals(tag)) {
            return new FragmentConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTACT: {
          if("layout/fragment_contact_0".equals(tag)) {
            return new FragmentContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENT: {
          if("layout/fragment_content_0".equals(tag)) {
            return new FragmentContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATECIRCLE: {
          if("layout/fragment_create_circle_0".equals(tag)) {
            return new FragmentCreateCircleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_circle is invalid. Received: " + tag);
        }
        // Same pattern as every other case: one exact tag literal, one constructor, and otherwise
        // an IllegalArgumentException that names the layout and echoes the received tag.
        case  LAYOUT_FRAGMENTEDITCIRCLE: {
          if("layout/fragment_edit_circle_0".equals(tag)) {
            return new FragmentEditCircleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_circle is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITIDENTITY: {
          if("layout/fragment_edit_identity_0".equals(tag)) {
            return new FragmentEditIdentityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_identity is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFACECREATOR: {
          if("layout/fragment_face_creator_0".equals(tag)) {
            return new FragmentFaceCreatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_face_creator is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFIRSTRUN: {
          if("layout/fragment_first_run_0".equals(tag)) {
            return new FragmentFirstRunBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_first_run is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTRODUCECONTACTS: {
          if("layout/fragment_introduce_contacts_0".equals(tag)) {
            return new FragmentIntroduceContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_introduce_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTRODUCTIONDETAIL: {
          if("layout/fragment_introduction_detail_0".equals(tag)) {
            return new FragmentIntroductionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_introduction_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWUSER: {
          if("layout/fragment_new_user_0".equals(tag)) {
            return new FragmentNewUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_user is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPENDINGINTRODUCTIONS: {
          if("layout/fragment_pending_introductions_0".equals(tag)) {
            return new FragmentPendingIntroductionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pending_introductions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPLASH: {
          if("layout/fragment_splash_0".equals(tag)) {
            return new FragmentSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIBE: {
          if("layout/fragment_subscribe_0".equals(tag)) {
            return new FragmentSubscribeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscribe is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERPROFILE: {
          if("layout/fragment_user_profile_0".equals(tag)) {
            return new FragmentUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
        }
        // The "_0" suffix in each literal is the same suffix used by the keys in
        // InnerLayoutIdLookup, so a tag accepted here is also turned back into this layout's
        // resource id by getLayoutId.
        case  LAYOUT_ITEMFACEVARIANT: {
          if("layout/item_face_variant_0".equals(tag)) {
            return new ItemFaceVariantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_face_variant is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPENDINGINTRODUCTION: {
          if("layout/item_pending_introduction_0".equals(tag)) {
            return new ItemPendingIntroductionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pending_introduction is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGSDAYS: {
          if("layout/item_settings_days_0".equals(tag)) {
            return new ItemSettingsDaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_days is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGSHEADER: {
          if("layout/item_settings_header_0".equals(tag)) {
            return new ItemSettingsHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGSTOGGLE: {
          if("layout/item_settings_toggle_0".equals(tag)) {
            return new ItemSettingsToggleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_toggle is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTAGSETOVERRIDE: {
          if("layout/item_tag_set_override_0".equals(tag)) {
            return new ItemTagSetOverrideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tag_set_override is invalid. Received: " + tag);
        }
        // Worked case: layoutId R.layout.post gives internal number 32. A root tag of
        // "layout/post_0" returns a PostBindingImpl, while a tag such as "layout/post_1" throws
        // with that value in the message.
        case  LAYOUT_POST: {
          if("layout/post_0".equals(tag)) {
            return new PostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for post is invalid. Received: " + tag);
        }
        // Last case. Every case either returns or throws, so no case falls through into the next
        // one.
        case  LAYOUT_USERBUTTON: {
          if("layout/user_button_0".equals(tag)) {
            return new UserButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_button is invalid. Received: " + tag);
        }
      }
    }
    // Only reached when the lookup gave 0, meaning the layout id is not one of the 33 listed.
    // Known layouts never reach this line, because their case returns or throws.
    return null;
  }

  /**
   * Variant for a layout whose content is several root views. Only views[0] is read for the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array before any lookup, which keeps the views[0] read
    // below within bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // As in the single-view method, a known layout whose first view has no tag throws. That
      // check is the only thing this method can do besides returning null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for any layout that passes the tag check, control falls out of
      // it and the method returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id, backed by InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null tag without touching the map. 0 is also the answer for any unknown tag,
    // so callers cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key, which the next line turns into 0 before unboxing
    // to int. Worked case: "layout/post_0" gives R.layout.post, while "layout/post_1" gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Reads the bindable-id-to-name table. SparseArray.get returns null for an id not in the
    // table, so any id outside 0 to 8 gives null. Worked case: 7 gives "post".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A list sized for exactly one entry: the base adapters mapper from
    // androidx.databinding.library.baseAdapters, created fresh on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A static nested class is initialized only on its first use, so this table is built the first
   * time convertBrIdToString runs, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 9 matches the nine ids 0 to 8 put below. Id 0 maps to "_all", and 1 to 8 name
     * single bindable properties in alphabetical order.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Key 0 is "_all" and the others are single property names, so these ids stay fixed to the
      // names listed here.
      sKeys.put(0, "_all");
      sKeys.put(1, "contactName");
      sKeys.put(2, "identity");
      sKeys.put(3, "isMuted");
      sKeys.put(4, "isOwnProfile");
      sKeys.put(5, "model");
      sKeys.put(6, "name");
      sKeys.put(7, "post");
      sKeys.put(8, "user");
    }
  }

  /**
   * Tag-string-to-resource-id table for getLayoutId. Like InnerBrLookup, it is built on first
   * access, the first time getLayoutId gets a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 33 makes HashMap round up to 64 buckets with a resize threshold of 48
     * at the default load factor of 0.75, so the 33 entries below fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      // Each key must match, character for character, the literal that getDataBinder compares
      // against for the same layout. Otherwise getLayoutId and getDataBinder would disagree about
      // that layout's tag.
      sKeys.put("layout/activity_content_filters_0", R.layout.activity_content_filters);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/activity_tag_sets_0", R.layout.activity_tag_sets);
      sKeys.put("layout/dialog_content_filter_0", R.layout.dialog_content_filter);
      sKeys.put("layout/dialog_introduction_preview_0", R.layout.dialog_introduction_preview);
      sKeys.put("layout/dialog_tag_chip_menu_0", R.layout.dialog_tag_chip_menu);
      sKeys.put("layout/dialog_tag_set_0", R.layout.dialog_tag_set);
      sKeys.put("layout/fragment_accept_subscription_0", R.layout.fragment_accept_subscription);
      sKeys.put("layout/fragment_circles_0", R.layout.fragment_circles);
      sKeys.put("layout/fragment_comments_0", R.layout.fragment_comments);
      sKeys.put("layout/fragment_connect_0", R.layout.fragment_connect);
      sKeys.put("layout/fragment_contact_0", R.layout.fragment_contact);
      sKeys.put("layout/fragment_content_0", R.layout.fragment_content);
      sKeys.put("layout/fragment_create_circle_0", R.layout.fragment_create_circle);
      sKeys.put("layout/fragment_edit_circle_0", R.layout.fragment_edit_circle);
      sKeys.put("layout/fragment_edit_identity_0", R.layout.fragment_edit_identity);
      sKeys.put("layout/fragment_face_creator_0", R.layout.fragment_face_creator);
      sKeys.put("layout/fragment_first_run_0", R.layout.fragment_first_run);
      sKeys.put("layout/fragment_introduce_contacts_0", R.layout.fragment_introduce_contacts);
      sKeys.put("layout/fragment_introduction_detail_0", R.layout.fragment_introduction_detail);
      sKeys.put("layout/fragment_new_user_0", R.layout.fragment_new_user);
      sKeys.put("layout/fragment_pending_introductions_0", R.layout.fragment_pending_introductions);
      sKeys.put("layout/fragment_splash_0", R.layout.fragment_splash);
      sKeys.put("layout/fragment_subscribe_0", R.layout.fragment_subscribe);
      sKeys.put("layout/fragment_user_profile_0", R.layout.fragment_user_profile);
      sKeys.put("layout/item_face_variant_0", R.layout.item_face_variant);
      sKeys.put("layout/item_pending_introduction_0", R.layout.item_pending_introduction);
      sKeys.put("layout/item_settings_days_0", R.layout.item_settings_days);
      sKeys.put("layout/item_settings_header_0", R.layout.item_settings_header);
      sKeys.put("layout/item_settings_toggle_0", R.layout.item_settings_toggle);
      sKeys.put("layout/item_tag_set_override_0", R.layout.item_tag_set_override);
      sKeys.put("layout/post_0", R.layout.post);
      // Last of 33 entries, one per internal layout number from 1 to 33. A layout added to
      // INTERNAL_LAYOUT_ID_LOOKUP without a line here would still bind, but getLayoutId would
      // return 0 for its tag.
      sKeys.put("layout/user_button_0", R.layout.user_button);
    }
  }
}
