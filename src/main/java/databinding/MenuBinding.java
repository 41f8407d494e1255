/*
 * Keeps references to the tiles of the menu layout. Each tile is an image plus the linear layout
 * around it, and both field names carry the same number as the layout ids they are read from. The
 * static inflate method creates the view tree and passes its root to the private constructor,
 * which looks up every view once; getRoot returns that root to whoever displays it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasarix.otoreport.R;

/**
 * View binding of layout menu, written by hand: one field per view that MenuFragment uses.
 */
public final class MenuBinding {
    private final View rootView;
    /**
     * Fields come in image and layout pairs with matching numbers; for example, imgMenu74711 and
     * layoutMenu74711 are read from img_menu_74711 and layout_menu_74711. A new tile needs both
     * ids in the layout and both lookups in the constructor.
     */
    public final ImageView imgMenu74711;
    public final LinearLayout layoutMenu74711;
    public final ImageView imgMenu74710;
    public final LinearLayout layoutMenu74710;
    public final ImageView imgMenu74713;
    public final LinearLayout layoutMenu74713;
    public final ImageView imgMenu74714;
    public final LinearLayout layoutMenu74714;
    public final ImageView imgMenu74715;
    public final LinearLayout layoutMenu74715;
    public final ImageView imgMenu74717;
    public final LinearLayout layoutMenu74717;
    public final ImageView imgMenu74718;
    public final LinearLayout layoutMenu74718;
    public final ImageView imgMenu462753;
    public final LinearLayout layoutMenu462753;
    public final ImageView imgMenu462786;
    public final LinearLayout layoutMenu462786;
    public final ImageView imgMenu462787;
    public final LinearLayout layoutMenu462787;
    public final ImageView imgMenu462788;
    public final LinearLayout layoutMenu462788;
    public final ImageView imgMenu462859;
    public final LinearLayout layoutMenu462859;
    public final ImageView imgMenu464003;
    public final LinearLayout layoutMenu464003;
    public final ImageView imgMenu464004;
    public final LinearLayout layoutMenu464004;

    /**
     * Private, so bindings come only from inflate. Lookups search only root's subtree, and an id
     * missing from the layout leaves its final field null for good.
     */
    private MenuBinding(View root) {
        rootView = root;
        imgMenu74711 = root.findViewById(R.id.img_menu_74711);
        layoutMenu74711 = root.findViewById(R.id.layout_menu_74711);
        imgMenu74710 = root.findViewById(R.id.img_menu_74710);
        layoutMenu74710 = root.findViewById(R.id.layout_menu_74710);
        imgMenu74713 = root.findViewById(R.id.img_menu_74713);
        layoutMenu74713 = root.findViewById(R.id.layout_menu_74713);
        imgMenu74714 = root.findViewById(R.id.img_menu_74714);
        layoutMenu74714 = root.findViewById(R.id.layout_menu_74714);
        imgMenu74715 = root.findViewById(R.id.img_menu_74715);
        layoutMenu74715 = root.findViewById(R.id.layout_menu_74715);
        imgMenu74717 = root.findViewById(R.id.img_menu_74717);
        layoutMenu74717 = root.findViewById(R.id.layout_menu_74717);
        imgMenu74718 = root.findViewById(R.id.img_menu_74718);
        layoutMenu74718 = root.findViewById(R.id.layout_menu_74718);
        imgMenu462753 = root.findViewById(R.id.img_menu_462753);
        layoutMenu462753 = root.findViewById(R.id.layout_menu_462753);
        imgMenu462786 = root.findViewById(R.id.img_menu_462786);
        layoutMenu462786 = root.findViewById(R.id.layout_menu_462786);
        imgMenu462787 = root.findViewById(R.id.img_menu_462787);
        layoutMenu462787 = root.findViewById(R.id.layout_menu_462787);
        imgMenu462788 = root.findViewById(R.id.img_menu_462788);
        layoutMenu462788 = root.findViewById(R.id.layout_menu_462788);
        imgMenu462859 = root.findViewById(R.id.img_menu_462859);
        layoutMenu462859 = root.findViewById(R.id.layout_menu_462859);
        imgMenu464003 = root.findViewById(R.id.img_menu_464003);
        layoutMenu464003 = root.findViewById(R.id.layout_menu_464003);
        imgMenu464004 = root.findViewById(R.id.img_menu_464004);
        layoutMenu464004 = root.findViewById(R.id.layout_menu_464004);
    }

    /**
     * Returns the same view whether or not inflate attached it.
     */
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, so the result is the menu layout's own root with layout params
     * from parent. It is then added to parent only when asked, so attachToParent true needs a
     * non-null parent.
     */
    public static MenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MenuBinding(root);
    }
}
