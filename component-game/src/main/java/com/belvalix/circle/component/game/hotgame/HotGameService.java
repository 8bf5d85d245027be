/*
 * Declares the two calls the game relies on, a profile lookup and a coin credit or debit. Each
 * takes a request that can verify its own sign, and returns a HotGameResponse holding an error
 * code plus a typed payload.
 */
package com.belvalix.circle.component.game.hotgame;

import com.belvalix.circle.component.game.hotgame.request.HotGameUserCoinUpdate;
import com.belvalix.circle.component.game.hotgame.request.HotGameUserProfileQuery;
import com.belvalix.circle.component.game.hotgame.response.HotGameCoin;
import com.belvalix.circle.component.game.hotgame.response.HotGameResponse;
import com.belvalix.circle.component.game.hotgame.response.HotGameUserProfile;

public interface HotGameService {

    /**
     * 获取用户资料.
     */
    HotGameResponse<HotGameUserProfile> getUserProfile(HotGameUserProfileQuery request);

    /**
     * 充值/扣款
     */
    HotGameResponse<HotGameCoin> updateUserCoin(HotGameUserCoinUpdate request);

}
