/*
 * Declares the two operations of the game integration: reading a user's profile and changing a
 * user's coin balance. Each takes a signed request object and returns its payload wrapped in an
 * HkysResponse that carries an error code.
 */
package com.belvalix.circle.component.game.hkys;

import com.belvalix.circle.component.game.hkys.request.HkysUserCoinUpdate;
import com.belvalix.circle.component.game.hkys.request.HkysUserProfileQuery;
import com.belvalix.circle.component.game.hkys.response.HkysResponse;
import com.belvalix.circle.component.game.hkys.response.HkysUserProfileResponse;
import com.belvalix.circle.component.game.hkys.response.UpdateUserCoinResponse;

public interface GameHkysService {

    /**
     * 获取用户信息
     *
     * @param query query
     * @return user info
     */
    HkysResponse<HkysUserProfileResponse> getUserProfile(HkysUserProfileQuery query);

    /**
     * 更新用户金额
     *
     * @param update update
     * @return 更新结果
     */
    HkysResponse<UpdateUserCoinResponse> updateUserCoin(HkysUserCoinUpdate update);
}
