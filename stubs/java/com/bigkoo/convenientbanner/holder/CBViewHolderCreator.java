// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which is not served here:
// makes one page holder per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
