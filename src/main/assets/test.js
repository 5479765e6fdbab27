javascript:(function () {
    var imgs = document.getElementsByTagName("img");
    var urls = [];
    for (var i = 0; i < imgs.length; i++) {
        urls.push(imgs[i].src);
    }
    for (var j = 0; j < imgs.length; j++) {
        (function (pos) {
            imgs[pos].onclick = function () {
                if (urls.length == 1) {
                    window.jsCallJavaObj.showBigImg(urls[0]);
                } else {
                    window.jsCallJavaObj.showBigImgs(pos, JSON.stringify(urls));
                }
            };
        })(j);
    }
})();
