package com.belvalix.circle.component.game.baishun;

import com.belvalix.circle.component.game.baishun.request.BaishunChangeCurrencyRequest;
import com.belvalix.circle.component.game.baishun.request.BaishunTokenRequest;
import com.belvalix.circle.component.game.baishun.request.BaishunTokenUpdateRequest;
import com.belvalix.circle.component.game.baishun.request.BaishunUserProfileRequest;
import com.belvalix.circle.component.game.baishun.response.BaishunChangeCurrencyResponse;
import com.belvalix.circle.component.game.baishun.response.BaishunResponse;
import com.belvalix.circle.component.game.baishun.response.BaishunTokenResponse;
import com.belvalix.circle.component.game.baishun.response.BaishunUserProfileResponse;

/**
 * game provider open api.
 */
public interface GameBaishunService {

    /**
     * Get game token.
     *
     * @param request token request
     * @return token response
     */
    BaishunResponse<BaishunTokenResponse> getToken(BaishunTokenRequest request);

    /**
     * Get user latest data.
     *
     * @param request user profile request
     * @return user profile response
     */
    BaishunResponse<BaishunUserProfileResponse> getUserProfile(BaishunUserProfileRequest request);

    /**
     * Update user login token.
     *
     * @param request token update request
     * @return token response
     */
    BaishunResponse<BaishunTokenResponse> updateToken(BaishunTokenUpdateRequest request);

    /**
     * change balance.
     *
     * @param request currency change request
     * @return currency change response
     */
    BaishunResponse<BaishunChangeCurrencyResponse> changeBalance(
            BaishunChangeCurrencyRequest request);
}
