/*
 * Builds in-memory lists of eleven feed posts (JMSDKHomeBean.JMSDKHomeData) from fixed text, media
 * links and user stubs, with no network or storage involved. getData varies each post by its index
 * i through i%3 and special cases at i 3 and 6. It sizes its attachment, paid-attachment and reply
 * lists with fresh Random draws, so two calls return differently shaped lists. getDataAd builds
 * the same kind of list but gives every post release type 1 and exactly five identical replies.
 * The two methods share no state, and each call creates new objects.
 */
package com.valvarel.teltetra.http;

import com.valvarel.teltetra.bean.JMSDKHomeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class testData {
    /**
     * Returns a new list each call; post i, for i from 1 to 11, gets dynamic and bus ids equal to
     * i as strings, so the ids are "1" through "11".
     */
    public static List<JMSDKHomeBean.JMSDKHomeData> getData(){
        List<JMSDKHomeBean.JMSDKHomeData> list =new ArrayList<>();
        for (int i=1;i<12;i++){
            JMSDKHomeBean.JMSDKHomeData data = new JMSDKHomeBean.JMSDKHomeData();
            List<JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure> list1 = new ArrayList<>();

            // The bound is a new nextInt(7) draw, 0 to 6, on every check, so the loop stops the
            // first time j reaches a fresh draw. For example, it adds nothing when the first draw
            // is 0, about one time in seven, and it can never add more than six attachments.
            for(int j=0 ;j<(new Random().nextInt(7)) ;j++ ){

                JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure = new JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure();

                enclosure.setEnclosureContent("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1491618349&di=e8ee86c0793d26602dc180e248af8e09&imgtype=jpg&er=1&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F14%2F72%2F53%2F54B58PICW3u_1024.jpg");

                // Post 1 always gets type 2 and, through the break below, at most one attachment.
                // Other posts cycle the types 0, 1, 2 by position j.
                if(i==1){
                    enclosure.setEnclosureType(2);
                }else{
                    enclosure.setEnclosureType((j%3));
                }
                // Type 0 keeps the image link set above, type 1 swaps in the .mp3 link and type 2
                // the .mp4 link, so these checks must follow the type assignment.
                if(enclosure.getEnclosureType()==2){
                    enclosure.setEnclosureContent("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4");
                }
                if(enclosure.getEnclosureType()==1){
                    enclosure.setEnclosureContent("http://cdn.y.baidu.com/b2fcfaffc9c1232940cde7c704c09dce.mp3");
                }
                // Addition runs before string concatenation here, so j=0 gives "10" and j=2 gives
                // "12", not "010".
                enclosure.setEnclosureId(j+10+"");
                enclosure.setVoiceDuration("2:32");
                enclosure.setVideoImg("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3760481790,1099958256&fm=58");
                list1.add(enclosure);
                // Ends post 1's attachment loop after its single video attachment, even when the
                // random bound would allow more.
                if(i==1){
                    break;
                }
            }


            JMSDKHomeBean.JMSDKHomeData.JMSDKUserData user = new JMSDKHomeBean.JMSDKHomeData.JMSDKUserData();

            user.setUserBgImg("1");
            user.setUserHead("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1490974013409&di=b638e2ff45faaaf608cb33af87c2dd61&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fsoft%2Fimages%2F2015%2F0612%2F20150612085332585.jpg");
            // Every post shares user id 1; only the nickname differs between posts.
            user.setUserId(1);
            // The parentheses keep i%3 numeric, so i=4 gives "昵称1号4".
            user.setUserNick("昵称"+(i%3)+"号"+i);

            data.setUser(user);

            data.setEnclosureList(list1);
            // Comment type and release type both follow i%3: posts 3, 6 and 9 get 0, posts 1, 4, 7
            // and 10 get 1, posts 2, 5, 8 and 11 get 2. Post 6 later overrides its comment type to
            // 0, which it already has.
            data.setCommentType((i%3));
            data.setDynamicBusId(""+i);
            data.setDynamicId(""+i);
            data.setContent("朋友圈动态内容这里是第"+i+"条[呲牙][流泪][得意][调皮][发怒][尴尬][大哭]");
            // The release time is the current time in milliseconds as a string, so all posts from
            // one call carry nearly the same value.
            data.setReleaseTime(""+System.currentTimeMillis());
            data.setAxisId(i);
            data.setPraiseNum("20");
            data.setReleaseType((i%3));




            // Post 3 is marked charged but not paid (payFlag 0), with price "100" and no paid
            // attachments.
            if(i==3){
                JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp chargeResp = new JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp();
                chargeResp.setChargePrice("100");
                chargeResp.setChargeWord("收费动态内容1");

                data.setCharge(1);
                data.setPayFlag(0);

                data.setChargeResp(chargeResp);
                data.setNegativeNum(2);
                data.setPositiveNum(45);

            }

            // Post 6 is marked charged and paid (payFlag 1), and its content, praise count and
            // vote counts replace the values set above.
            if(i==6){
                JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp chargeResp = new JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp();
                chargeResp.setChargePrice("2000");
                chargeResp.setChargeWord("收费动态内容0");
                data.setPayFlag(1);
                data.setContent("优惠券，点击领取！");
                data.setPraiseNum("200");
                data.setNegativeNum(1);
                data.setPositiveNum(79);
                data.setCommentType(0);
                List<JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp.JMSDKenclosureResp> list2 = new ArrayList<>();
                // Starts at j=1 against a fresh nextInt(9) draw on each check, so the list is
                // empty whenever the first draw is 0 or 1, and ids start at "11".
                for(int j=1 ;j<(new Random().nextInt(9)) ;j++ ){
                    JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp.JMSDKenclosureResp en = new JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp.JMSDKenclosureResp();
                    en.setEnclosureType((j%3));
                    en.setEnclosureContent("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1823751106,3297803179&fm=23&gp=0.jpg");
                    en.setEnclosureId(j+10+"");
                    list2.add(en);
                }
                chargeResp.setEnclosureRespList(list2);
                data.setCharge(1);
                data.setChargeResp(chargeResp);
            }

            List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> list2 = new ArrayList<>();
            // Each check draws a new bound from 0 to 4, so a post gets from zero to four replies.
            for(int j=0 ;j<(new Random().nextInt(5)) ;j++ ){
                JMSDKHomeBean.JMSDKHomeData.JMSDKReply reply = new JMSDKHomeBean.JMSDKHomeData.JMSDKReply();
                reply.setContent("谁回复了谁[呲牙][流泪][得意][调皮][发怒][尴尬][大哭]");
                // The first reply text is replaced with a short one and the second with a long
                // repeated one. Later replies keep the default text set just above.
                if(j==0){

                    reply.setContent("沙发!!!");
                }
                if(j==1){
                    reply.setContent("谁回复了谁,谁回复了谁,谁回复了谁,谁回复了谁,谁回复了谁[呲牙][流泪][得意][调皮][发怒][尴尬][大哭]");
                }
                JMSDKHomeBean.JMSDKHomeData.JMSDKReply.AcceptUser acceptUser = new JMSDKHomeBean.JMSDKHomeData.JMSDKReply.AcceptUser();
                acceptUser.setUserNick("你"+j);
                acceptUser.setUserHead("你"+j);
                // Both users of every reply carry the post index i as their user id, not the post
                // author's id 1.
                acceptUser.setUserId(i);
                reply.setAcceptUser(acceptUser);

                JMSDKHomeBean.JMSDKHomeData.JMSDKReply.ReplyUser replyUser = new JMSDKHomeBean.JMSDKHomeData.JMSDKReply.ReplyUser();
                replyUser.setUserNick("我"+j);
                replyUser.setUserHead("我"+j);
                replyUser.setUserId(i);
                reply.setReplyUser(replyUser);

                list2.add(reply);
            }

            data.setReplyList(list2);

            // Release type 2 adds a coupon whose receive count is 10+2*i, so post 5 gets 20. It
            // also replaces the attachment list built earlier with a single image attachment whose
            // type is never set here.
            if(data.getReleaseType()==2){
                JMSDKHomeBean.JMSDKHomeData.JMSDKCouponResp couponResp = new JMSDKHomeBean.JMSDKHomeData.JMSDKCouponResp();
                couponResp.setReceiveNum(10+2*i);
                data.setCouponResp(couponResp);
                List<JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure> list3 = new ArrayList<>();
                JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure = new JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure();
                enclosure.setEnclosureContent("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1823751106,3297803179&fm=23&gp=0.jpg");
                list3.add(enclosure);
                data.setEnclosureList(list3);
            }


            // Release type 1, posts 1, 4, 7 and 10, gets an advert with commission "20", provide
            // count 100 and user labels "1,2". The other posts leave this field unset.
            if(data.getReleaseType()==1){
                JMSDKHomeBean.JMSDKHomeData.JMSDKAadvertResp advertResp = new JMSDKHomeBean.JMSDKHomeData.JMSDKAadvertResp();

                advertResp.setAdContent("广告内容碧玉妆成一树高,  万条垂下绿丝绦。 不知细叶谁裁出,  二月春风似剪刀。[微笑],[撇嘴][色]，"+
                        "普通附件包含单张图片[微笑],[撇嘴][色],动态类型为广告");

                advertResp.setCommission("20");
                advertResp.setProvideNum(100);

                advertResp.setUserLabel("1,2");
                data.setJmsdkAadvertResp(advertResp);
            }


            list.add(data);

        }
        return list;
    }

    /**
     * Builds eleven posts with the same structure as getData, but with plain content, a literal
     * release-time string, release type 1 for all posts and a fixed reply count. This method never
     * sets an advert.
     */
    public static List<JMSDKHomeBean.JMSDKHomeData> getDataAd(){
        List<JMSDKHomeBean.JMSDKHomeData> list =new ArrayList<>();
        for (int i=1;i<12;i++){
            JMSDKHomeBean.JMSDKHomeData data = new JMSDKHomeBean.JMSDKHomeData();
            List<JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure> list1 = new ArrayList<>();

            // This follows the same random-bound rule as getData: from zero to six attachments,
            // and post 1 gets at most one video.
            for(int j=0 ;j<(new Random().nextInt(7)) ;j++ ){

                JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure = new JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure();

                enclosure.setEnclosureContent("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1491618349&di=e8ee86c0793d26602dc180e248af8e09&imgtype=jpg&er=1&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F14%2F72%2F53%2F54B58PICW3u_1024.jpg");

                if(i==1){
                    enclosure.setEnclosureType(2);
                }else{
                    enclosure.setEnclosureType((j%3));
                }
                if(enclosure.getEnclosureType()==2){
                    enclosure.setEnclosureContent("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4");
                }
                if(enclosure.getEnclosureType()==1){
                    enclosure.setEnclosureContent("http://cdn.y.baidu.com/b2fcfaffc9c1232940cde7c704c09dce.mp3");
                }
                enclosure.setEnclosureId(j+10+"");
                enclosure.setVoiceDuration("2:32");
                enclosure.setVideoImg("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3760481790,1099958256&fm=58");
                list1.add(enclosure);
                if(i==1){
                    break;
                }
            }


            JMSDKHomeBean.JMSDKHomeData.JMSDKUserData user = new JMSDKHomeBean.JMSDKHomeData.JMSDKUserData();

            user.setUserBgImg("1");
            user.setUserHead("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1490974013409&di=b638e2ff45faaaf608cb33af87c2dd61&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fsoft%2Fimages%2F2015%2F0612%2F20150612085332585.jpg");
            user.setUserId(1);
            user.setUserNick("昵称"+(i%3)+"号"+i);

            data.setUser(user);

            data.setEnclosureList(list1);
            data.setCommentType((i%3));
            data.setDynamicBusId(""+i);
            data.setDynamicId(""+i);
            data.setContent("朋友圈动态内容这里是第"+i+"条");
            // The release time is the literal text "setReleaseTime" rather than a timestamp, so
            // any code that parses it as milliseconds gets no number.
            data.setReleaseTime("setReleaseTime");
            data.setAxisId(i);
            data.setPraiseNum("20");
            // Every post gets release type 1, unlike getData, where the type cycles with i%3.
            data.setReleaseType(1);




            // These are the same charged cases as in getData, for posts 3 and 6, with prices "186"
            // and "1586" in place of "100" and "2000".
            if(i==3){
                JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp chargeResp = new JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp();
                chargeResp.setChargePrice("186");
                chargeResp.setChargeWord("收费动态内容1");

                data.setCharge(1);
                data.setPayFlag(0);

                data.setChargeResp(chargeResp);
                data.setNegativeNum(2);
                data.setPositiveNum(45);

            }

            if(i==6){
                JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp chargeResp = new JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp();
                chargeResp.setChargePrice("1586");
                chargeResp.setChargeWord("收费动态内容0");
                data.setPayFlag(1);
                data.setContent("优惠券，点击领取！");
                data.setPraiseNum("200");
                data.setNegativeNum(1);
                data.setPositiveNum(79);
                data.setCommentType(0);
                List<JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp.JMSDKenclosureResp> list2 = new ArrayList<>();
                for(int j=1 ;j<(new Random().nextInt(9)) ;j++ ){
                    JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp.JMSDKenclosureResp en = new JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp.JMSDKenclosureResp();
                    en.setEnclosureType((j%3));
                    en.setEnclosureContent("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1823751106,3297803179&fm=23&gp=0.jpg");
                    en.setEnclosureId(j+10+"");
                    list2.add(en);
                }
                chargeResp.setEnclosureRespList(list2);
                data.setCharge(1);
                data.setChargeResp(chargeResp);
            }

            List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> list2 = new ArrayList<>();
            // Each post gets exactly five replies, numbered 0 to 4 in the user nicknames, all with
            // the same short text.
            for(int j=0 ;j<5 ;j++ ){
                JMSDKHomeBean.JMSDKHomeData.JMSDKReply reply = new JMSDKHomeBean.JMSDKHomeData.JMSDKReply();
                reply.setContent("谁回复了谁");

                JMSDKHomeBean.JMSDKHomeData.JMSDKReply.AcceptUser acceptUser = new JMSDKHomeBean.JMSDKHomeData.JMSDKReply.AcceptUser();
                acceptUser.setUserNick("你"+j);
                acceptUser.setUserHead("你"+j);
                acceptUser.setUserId(i);
                reply.setAcceptUser(acceptUser);

                JMSDKHomeBean.JMSDKHomeData.JMSDKReply.ReplyUser replyUser = new JMSDKHomeBean.JMSDKHomeData.JMSDKReply.ReplyUser();
                replyUser.setUserNick("我"+j);
                replyUser.setUserHead("我"+j);
                replyUser.setUserId(i);
                reply.setReplyUser(replyUser);

                list2.add(reply);
            }

            data.setReplyList(list2);

            if(data.getReleaseType()==2){
                JMSDKHomeBean.JMSDKHomeData.JMSDKCouponResp couponResp = new JMSDKHomeBean.JMSDKHomeData.JMSDKCouponResp();
                couponResp.setReceiveNum(10+2*i);
                data.setCouponResp(couponResp);
                List<JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure> list3 = new ArrayList<>();
                JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure = new JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure();
                enclosure.setEnclosureContent("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1823751106,3297803179&fm=23&gp=0.jpg");
                list3.add(enclosure);
                data.setEnclosureList(list3);
            }

            // Each post is appended in index order, so list position k holds post k+1.
            list.add(data);

        }
        return list;
    }
}
