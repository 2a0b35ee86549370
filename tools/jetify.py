#!/usr/bin/env python3
# Jetify step for material-calendarview 1.4.3, which was built against the old Android
# support library: rewrites the CONSTANT_Utf8 entries (class names, descriptors,
# signatures) of its .class files from the support names to the AndroidX names, fixing
# each entry's length and leaving every other byte as it was. A class whose own name
# changes (BetterViewPager lives in android/support/v4/view) is moved to its new path.
# Usage: jetify.py ROOT PATH...   (PATHs, files or directories, are relative to ROOT)
import os, struct, sys

MAP = [  # the support names this library uses, found by scanning its classes
    (b'android/support/annotation/', b'androidx/annotation/'),
    (b'android/support/v4/util/SparseArrayCompat', b'androidx/collection/SparseArrayCompat'),
    (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
    (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
    (b'android/support/v4/view/BetterViewPager', b'androidx/viewpager/widget/BetterViewPager'),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    """Returns the class bytes with the Utf8 entries rewritten, and the class's (new) name."""
    out, pos = [data[:10]], 10
    count = struct.unpack('>H', data[8:10])[0]
    utf8, classes, i = {}, {}, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for old, new in MAP:
                s = s.replace(old, new)
            utf8[i] = s
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            pos += 3 + n
        else:
            if tag == 7:
                classes[i] = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    this_class = struct.unpack('>H', data[pos + 2:pos + 4])[0]
    out.append(data[pos:])
    return b''.join(out), utf8[classes[this_class]].decode()


def main(root, paths):
    files = []
    for p in paths:
        full = os.path.join(root, p)
        if os.path.isdir(full):
            files += [os.path.join(d, f) for d, _, fs in os.walk(full) for f in fs if f.endswith('.class')]
        elif os.path.isfile(full):
            files.append(full)
    for f in files:
        with open(f, 'rb') as fh:
            data = fh.read()
        new, name = jetify(data)
        target = os.path.join(root, name + '.class')
        if new == data and os.path.abspath(target) == os.path.abspath(f):
            continue
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'wb') as fh:
            fh.write(new)
        if os.path.abspath(target) != os.path.abspath(f):
            os.remove(f)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2:])
