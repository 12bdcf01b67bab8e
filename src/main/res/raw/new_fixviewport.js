// Gives a page without a viewport meta tag one that fits the device width.
(function () {
    if (document.querySelector('meta[name="viewport"]')) {
        return;
    }
    var meta = document.createElement('meta');
    meta.name = 'viewport';
    meta.content = 'width=device-width, initial-scale=1.0';
    (document.head || document.documentElement).appendChild(meta);
})();
