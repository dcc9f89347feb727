/*
 * Declares one event type per server call, each a bodyless subclass of ApiHttpEventBase whose type
 * argument fixes what data holds. Most bind an ApiData reply class, so readers get event.data
 * already typed. Verify binds an org.json JSONObject, while SubmitFeed, SetPwd, GetListItems,
 * CheckVerifyCode, JKNews and SignInDevice use the raw base, which leaves data as Object. The
 * classes add no fields, so events that share a payload, such as the GetSDListByUserData family or
 * ChangeImage and ChangeName, differ only by class.
 */
package com.nb.event;

import org.json.JSONObject;

public class ApiHttpEvent {
    /**
     * Raw ApiHttpEventBase: data is typed Object, so reading it needs a cast the compiler cannot
     * check.
     */
    public static class SubmitFeed extends ApiHttpEventBase {
    }

    public static class GetMyStoreFavorites extends ApiHttpEventBase<ApiData.GetMyStoreFavorites> {
    }

    public static class GetMySDFavorites extends ApiHttpEventBase<ApiData.GetMySDFavorites> {

    }

    public static class GetMyNewsFavorites extends ApiHttpEventBase<ApiData.GetMyNewsFavorites> {
    }

    /**
     * Raw base like SubmitFeed, so data has no declared shape.
     */
    public static class SetPwd extends ApiHttpEventBase {
    }

    /**
     * Also raw, so only isSuccess, errorMsg and tag have a known type.
     */
    public static class GetListItems extends ApiHttpEventBase {
    }

    public static class ChangePwd extends ApiHttpEventBase<ApiData.ChangePwd> {
    }

    /**
     * ChangeImage and ChangeName both carry ApiData.LTTX, so a handler must subscribe by the event
     * class it means, since the payload type does not tell them apart.
     */
    public static class ChangeImage extends ApiHttpEventBase<ApiData.LTTX> {
    }

    public static class ChangeSex extends ApiHttpEventBase<ApiData.ChangeSex> {
    }

    public static class ChangeName extends ApiHttpEventBase<ApiData.LTTX> {
    }

    public static class ChangeQM extends ApiHttpEventBase<ApiData.ChangeQM> {
    }

    public static class ChangZhuangtai extends ApiHttpEventBase<ApiData.ChangZhuangtai> {
    }


    public static class GetZjsDetail extends ApiHttpEventBase<ApiData.GetZjsDetail> {
    }


    public static class GetNjType extends ApiHttpEventBase<ApiData.GetNjType> {
    }

    public static class GetNJNHData extends ApiHttpEventBase<ApiData.GetNJNHData> {
    }


    public static class GetZnjCity extends ApiHttpEventBase<ApiData.GetZnjCity> {
    }

    public static class SendynhInfo extends ApiHttpEventBase<ApiData.SendynhInfo> {
    }

    public static class GetZnhInfo extends ApiHttpEventBase<ApiData.GetZnhInfo> {
    }

    public static class GetZnhDetail extends ApiHttpEventBase<ApiData.GetZnhDetail> {
    }


    public static class GetNJTel extends ApiHttpEventBase<ApiData.GetNJTel> {
    }


    public static class GetZjsInfo extends ApiHttpEventBase<ApiData.GetZjsInfo> {
    }

    public static class SendnjsInfo extends ApiHttpEventBase<ApiData.SendnjsInfo> {
    }

    public static class SearchCityBySuggestion extends ApiHttpEventBase<ApiData.SearchCityBySuggestion> {

    }

    public static class GetSearchAddr extends ApiHttpEventBase<ApiData.GetSearchAddr> {

    }

    public static class GetSearchZB extends ApiHttpEventBase<ApiData.GetSearchZB> {

    }


    /**
     * GetSDListByUserData1 to 4 and the unnumbered GetSDListByUserData all carry the same payload;
     * the class is the only thing separating one stream of results from another.
     */
    public static class GetSDListByUserData4 extends ApiHttpEventBase<ApiData.GetSDListByUserData> {
    }


    public static class GetSDListByUserData3 extends ApiHttpEventBase<ApiData.GetSDListByUserData> {
    }


    public static class GetSDListByUserData2 extends ApiHttpEventBase<ApiData.GetSDListByUserData> {
    }

    public static class GetSDListByUserData1 extends ApiHttpEventBase<ApiData.GetSDListByUserData> {
    }


    public static class UpdateSDInfo extends ApiHttpEventBase<ApiData.UpdateSDInfo> {
    }


    public static class GetAllSDKind extends ApiHttpEventBase<ApiData.GetAllSDKind> {
    }


    public static class GetSDProvince extends ApiHttpEventBase<ApiData.GetSDProvince> {
    }


    public static class ChangeSDZhuantai extends ApiHttpEventBase<ApiData.ChangeSDZhuantai> {
    }


    public static class DelSDInfo extends ApiHttpEventBase<ApiData.DelSDInfo> {
    }


    public static class GetSDListData extends ApiHttpEventBase<ApiData.GetSDListData> {
    }


    public static class UpdateNJTime extends ApiHttpEventBase<ApiData.UpdateNJTime> {
    }

    public static class UpdateSDTime extends ApiHttpEventBase<ApiData.UpdateSDTime> {
    }

    public static class GetFriend extends ApiHttpEventBase<ApiData.GetFriend> {

    }


    public static class SendSDInfo extends ApiHttpEventBase<ApiData.SendSDInfo> {

    }


    public static class GetSDStoreInfo extends ApiHttpEventBase<ApiData.GetSDStoreInfo> {
    }


    public static class FocusStore extends ApiHttpEventBase<ApiData.FocusStore> {
    }


    public static class GetStoreTel extends ApiHttpEventBase<ApiData.GetStoreTel> {
    }


    public static class WantSDFavorites extends ApiHttpEventBase<ApiData.WantSDFavorites> {
    }


    public static class GetSDTel extends ApiHttpEventBase<ApiData.GetSDTel> {
    }


    public static class YuyuePresell extends ApiHttpEventBase<ApiData.YuyuePresell> {
    }


    public static class GetSupplyInfo extends ApiHttpEventBase<ApiData.GetSupplyInfo> {
    }


    public static class SDJubao extends ApiHttpEventBase<ApiData.SDJubao> {
    }


    public static class GetNjtSelect extends ApiHttpEventBase<ApiData.GetNjtSelect> {
    }

    public static class GetNjtSf extends ApiHttpEventBase<ApiData.GetNjtSf> {

    }

    public static class GetMyYuyue extends ApiHttpEventBase<ApiData.GetMyYuyue> {
    }


    public static class GetSDListByUserData extends ApiHttpEventBase<ApiData.GetSDListByUserData> {
    }

    public static class GetSecondKind extends ApiHttpEventBase<ApiData.GetSecondKind> {
    }

    public static class GetFirstKind extends ApiHttpEventBase<ApiData.GetFirstKind> {
    }


    public static class Ask extends ApiHttpEventBase<ApiData.Ask> {
    }

    /**
     * FileUploaded delivers ApiData.UploadedItem, so the payload cannot be found by matching the
     * event's name.
     */
    public static class FileUploaded extends ApiHttpEventBase<ApiData.UploadedItem> {
    }

    //请求上传配置
    public static class UploadConfig extends ApiHttpEventBase<ApiData.UploadConfig> {
    }

    public static class GetMyTopic extends ApiHttpEventBase<ApiData.GetMyTopic> {
    }

    public static class GetQATopic extends ApiHttpEventBase<ApiData.GetQATopic> {
    }

    public static class GetQATopicFL extends ApiHttpEventBase<ApiData.GetQATopicFL> {
    }

    /**
     * The payload has only updataCount, so data holds no question items.
     */
    public static class GetQA extends ApiHttpEventBase<ApiData.GetQA> {
    }

    public static class GetSearchQA extends ApiHttpEventBase<ApiData.GetSearchQA> {
    }

    /**
     * The payload is ApiData.QAContent, whose name drops the Get prefix.
     */
    public static class GetQAContent extends ApiHttpEventBase<ApiData.QAContent> {
    }

    public static class SendAnswer extends ApiHttpEventBase<ApiData.SendAnswer> {
    }

    public static class FavoritesQA extends ApiHttpEventBase<ApiData.FavoritesQA> {
    }

    public static class AnswerAdopt extends ApiHttpEventBase<ApiData.AnswerAdopt> {
    }

    public static class AnswerVote extends ApiHttpEventBase<ApiData.AnswerVote> {
    }

    public static class InviteAnswerQuestion extends ApiHttpEventBase<ApiData.InviteAnswerQuestion> {
    }

    /**
     * GetpzTopic and GetqyTopic payloads both wrap a QATag in tag, so code that reads tagid and
     * tagname works for either.
     */
    public static class GetpzTopic extends ApiHttpEventBase<ApiData.GetpzTopic> {
    }

    public static class GetqyTopic extends ApiHttpEventBase<ApiData.GetqyTopic> {
    }

    public static class GetAnswerReplay extends ApiHttpEventBase<ApiData.GetAnswerReplay> {
    }

    public static class SendAnswerReplay extends ApiHttpEventBase<ApiData.SendAnswerReplay> {
    }

    public static class GetTaAnswer extends ApiHttpEventBase<ApiData.GetTaAnswer> {
    }

    /**
     * Delivers both the asked-questions pages (getMyAsk) and the followed-questions pages
     * (getMyFocusQuestions).
     */
    public static class GetMyAsk extends ApiHttpEventBase<ApiData.GetMyAsk> {
    }

    public static class GetAdoptMeData extends ApiHttpEventBase<ApiData.GetAdoptMeData> {
    }

    public static class GetInviteMeData extends ApiHttpEventBase<ApiData.GetInviteMeData> {
    }

    public static class GetMyFocusData extends ApiHttpEventBase<ApiData.GetMyFocusData> {
    }

    public static class GetReplyMeData extends ApiHttpEventBase<ApiData.GetReplyMeData> {
    }

    public static class GetVoteMeData extends ApiHttpEventBase<ApiData.GetVoteMeData> {
    }

    public static class CleanNotice extends ApiHttpEventBase<ApiData.CleanNotice> {
    }

    public static class MarkNoticeRead extends ApiHttpEventBase<ApiData.MarkNoticeRead> {
    }

    public static class GetSearchNews extends ApiHttpEventBase<ApiData.GetSearchNews> {
    }

    public static class GetMyInfo extends ApiHttpEventBase<ApiData.GetMyInfo> {
    }

    //第三方请求数据 反馈数据
    public static class Signwx extends ApiHttpEventBase<ApiData.Signwx> {
    }

    /**
     * 登录请求
     **/
    public static class SignIn extends ApiHttpEventBase<ApiData.SignIn> {
    }

    /**
     * 微信登录补充
     **/
    public static class EditUinfo extends ApiHttpEventBase<ApiData.EditUinfo> {
    }

    /**
     * 发送短信验证码
     **/
    public static class Verify extends ApiHttpEventBase<JSONObject> {

    }

    /**
     * 微信注册
     **/
    public static class wxSignUp extends ApiHttpEventBase<ApiData.wxSignUp> {
    }

    /**
     * 注册请求
     **/
    public static class SignUp extends ApiHttpEventBase<ApiData.SignUp> {

    }

    /**
     * 忘记密码上报验证码
     **/
    public static class CheckVerifyCode extends ApiHttpEventBase {

    }

    public static class Getymnews extends ApiHttpEventBase<ApiData.Getymnews> {
    }

    public static class VoteNews extends ApiHttpEventBase<ApiData.VoteNews> {
    }


    public static class CollectNews extends ApiHttpEventBase<ApiData.CollectNews> {
    }


    public static class NewComment extends ApiHttpEventBase<ApiData.NewComment> {
    }

    /**
     * data holds only updateCount and no news items.
     */
    public static class GetNews extends ApiHttpEventBase<ApiData.GetNews> {
    }

    public static class GetTopicByTopicId extends ApiHttpEventBase<ApiData.GetTopicByTopicId> {
    }

    /**
     * Named GetNewsContent but carries ApiData.NewsContent, the same naming gap as GetQAContent.
     */
    public static class GetNewsContent extends ApiHttpEventBase<ApiData.NewsContent> {
    }

    /**
     * Raw base again, so data is Object.
     */
    public static class JKNews extends ApiHttpEventBase {
    }

    public static class GetMyCH extends ApiHttpEventBase<ApiData.GetMyCH> {
    }

    /**
     * Raw base, so any data here needs a cast.
     */
    public static class SignInDevice extends ApiHttpEventBase {
    }

    public static class FocusNewsChannal extends ApiHttpEventBase<ApiData.FocusNewsChannal> {
    }

    /**
     * The payload is the header bean of ApiData.FocusCompanyIndex, bound under the key aa.
     */
    public static class FocusCompanyIndex extends ApiHttpEventBase<ApiData.FocusCompanyIndex> {
    }

    public static class FocusUser extends ApiHttpEventBase<ApiData.FocusUser> {
    }

    public static class GetTaInfo extends ApiHttpEventBase<ApiData.GetTaInfo> {
    }

    /**
     * Fans, new fans and followed users all arrive through this one event, so the class alone does
     * not say which list a result belongs to.
     */
    public static class GetMyFocusPer extends ApiHttpEventBase<ApiData.GetMyFocusPer> {
    }

    public static class AddFriends extends ApiHttpEventBase<ApiData.AddFriends> {
    }

    public static class GetAddFriendsMeg extends ApiHttpEventBase<ApiData.GetAddFriendsMeg> {
    }

    public static class AcceptAddFriend extends ApiHttpEventBase<ApiData.AcceptAddFriend> {
    }

    public static class GetSearchUserInfo extends ApiHttpEventBase<ApiData.GetSearchUserInfo> {
    }

    public static class InviteFriend extends ApiHttpEventBase<ApiData.InviteFriend> {
    }

    public static class GetPhoneContacts extends ApiHttpEventBase<ApiData.GetPhoneContacts> {
    }

    public static class GetTopicData extends ApiHttpEventBase<ApiData.GetTopicData> {
    }

    public static class ChooseTopics extends ApiHttpEventBase<ApiData.ChooseTopics> {
    }

    public static class FocusProductIndex extends ApiHttpEventBase<ApiData.FocusProductIndex> {
    }

    public static class GetProductMore extends ApiHttpEventBase<ApiData.GetProductMore> {
    }

    public static class GetProductF extends ApiHttpEventBase<ApiData.GetProductF> {
    }

    public static class GetPF extends ApiHttpEventBase<ApiData.GetPF> {
    }

    /**
     * data.proinfo is a nested ApiData.UploadProduct.ProInfo, not a shared bean type.
     */
    public static class UploadProduct extends ApiHttpEventBase<ApiData.UploadProduct> {
    }

    public static class GetProductGroup extends ApiHttpEventBase<ApiData.GetProductGroup> {
    }

    public static class Company extends ApiHttpEventBase<ApiData.Company> {
    }

    public static class GetProductImages extends ApiHttpEventBase<ApiData.GetProductImages> {
    }

    public static class FocusXQ extends ApiHttpEventBase<ApiData.FocusXQ> {
    }

    public static class GetSearchCPInfo extends ApiHttpEventBase<ApiData.GetSearchCPInfo> {
    }

    public static class ClearModuleUnread extends ApiHttpEventBase<ApiData.ClearModuleUnread> {
    }

    /**
     * Posted by the seeds list models (CPList, CPCPList, IMMore, PZMore) after a network page.
     */
    public static class GetCP extends ApiHttpEventBase<ApiData.GetCP> {
    }

    /**
     * Posted by CPListDataModelBase and IMMoreListDataModelBase when a page comes from the cache.
     */
    public static class GetCPU extends ApiHttpEventBase<ApiData.GetCPU> {
    }

    public static class GetNewsChannal extends ApiHttpEventBase<ApiData.GetNewsChannal> {
    }

    public static class GetNewNewst extends ApiHttpEventBase<ApiData.GetNewNewst> {
    }

    public static class GetNewNews extends ApiHttpEventBase<ApiData.GetNewNews> {
    }

    /**
     * Each price event below binds the ApiData class of the same name.
     */
    public static class GetPriceCity extends ApiHttpEventBase<ApiData.GetPriceCity> {
    }

    public static class GetPriceMarket extends ApiHttpEventBase<ApiData.GetPriceMarket> {
    }

    public static class GetPriceCrop extends ApiHttpEventBase<ApiData.GetPriceCrop> {
    }

    public static class AddPriceGroup extends ApiHttpEventBase<ApiData.AddPriceGroup> {
    }

    public static class GetPriceInfo extends ApiHttpEventBase<ApiData.GetPriceInfo> {
    }

    public static class DelPriceGroup extends ApiHttpEventBase<ApiData.DelPriceGroup> {
    }

    public static class GetPriceGroupByGrop extends ApiHttpEventBase<ApiData.GetPriceGroupByGrop> {
    }

    public static class GetPriceGroupByMarket extends ApiHttpEventBase<ApiData.GetPriceGroupByMarket> {
    }

    public static class GetCropKinds extends ApiHttpEventBase<ApiData.GetCropKinds> {
    }

    public static class GetCrops extends ApiHttpEventBase<ApiData.GetCrops> {
    }

    public static class GetBHChoose extends ApiHttpEventBase<ApiData.GetBHChoose> {
    }

    public static class GetBHResult extends ApiHttpEventBase<ApiData.GetBHResult> {
    }

    public static class GetBHDetail extends ApiHttpEventBase<ApiData.GetBHDetail> {
    }

    public static class FavoritesBH extends ApiHttpEventBase<ApiData.FavoritesBH> {
    }

    /**
     * The vote state lives one level down, in data.voteplan.
     */
    public static class VotePlanBH extends ApiHttpEventBase<ApiData.VotePlanBH> {
    }

    public static class GetWormResult extends ApiHttpEventBase<ApiData.GetWormResult> {
    }

    public static class GetMyBhFavorites extends ApiHttpEventBase<ApiData.GetMyBhFavorites> {
    }

    public static class GetScreenList extends ApiHttpEventBase<ApiData.GetScreenList> {
    }

    public static class GetBreedResultCount extends ApiHttpEventBase<ApiData.GetBreedResultCount> {
    }

    /**
     * data.id is the position to send for the next page when hasmore is true.
     */
    public static class GetBreedResult extends ApiHttpEventBase<ApiData.GetBreedResult> {
    }

    public static class GetCity extends ApiHttpEventBase<ApiData.GetCity> {
    }

    /**
     * Carries only updataCount; the dynamic list items are not part of data.
     */
    public static class MyDynamicListData extends ApiHttpEventBase<ApiData.MyDynamicListData> {
    }

    public static class GetMyChFavorites extends ApiHttpEventBase<ApiData.GetMyChFavorites> {
    }
}
