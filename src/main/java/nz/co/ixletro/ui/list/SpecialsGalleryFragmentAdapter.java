/*
 * Serves a fragment pager over a product list, building each page's fragment from three
 * consecutive products.
 */
package nz.co.ixletro.ui.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.ui.fragments.SpecialsGalleryFragment;

/**
 * Pages through the products three at a time, one fragment per page.
 */
public class SpecialsGalleryFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Product> mArrayList;

	public SpecialsGalleryFragmentAdapter(FragmentManager fm,ArrayList<Product> arrayList) {
		super(fm);
		mArrayList = arrayList;
	}

	@Override
	public Fragment getItem(int position) {
		// Page p uses products 3p, 3p+1 and 3p+2, so page 1 shows items 3, 4 and 5.
		return SpecialsGalleryFragment.newInstance(mArrayList.get(position*3),mArrayList.get(position*3+1),mArrayList.get(position*3+2));
	}

	@Override
	public int getCount() {
		// Integer division drops a partial last page: seven products give two pages, and the
		// seventh is not shown.
		return mArrayList.size() / 3;
	}

}
